package app.random;

import java.util.Random;

/**
 * One Random for each thread.
 */
public final class ThreadLocalRandomHolder extends ThreadLocal<Random> {
    @Override
    protected final Random initialValue() {
        return new Random();
    }
}
