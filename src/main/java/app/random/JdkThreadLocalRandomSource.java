/*
 * Hands each caller the current thread's ThreadLocalRandom, so callers on different threads never
 * share a generator.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A RandomSourceBase over java.util.concurrent.ThreadLocalRandom.
 */
public final class JdkThreadLocalRandomSource extends RandomSourceBase {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
