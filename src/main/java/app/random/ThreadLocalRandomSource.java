package app.random;

import java.util.Random;

/**
 * One Random for each thread, kept by a ThreadLocalRandomHolder.
 */
public final class ThreadLocalRandomSource extends RandomSourceBase {

    public final ThreadLocalRandomHolder holder = new ThreadLocalRandomHolder();

    @Override
    public final Random getRandom() {
        return this.holder.get();
    }
}
