/*
 * Abstracts where a java.util.Random comes from, so subclasses pick the generator.
 */
package app.random;

import java.util.Random;

public abstract class RandomSourceBase {
    public abstract Random getRandom();
}
