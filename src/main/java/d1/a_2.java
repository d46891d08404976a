package d1;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomSourceBase;

/**
 * A RandomSourceBase over ThreadLocalRandom.
 */
public final class a_2 extends RandomSourceBase {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
