package app.random;

import java.util.Random;

/**
 * Casts whatever the holder returns; a value that is not a Random throws ClassCastException here.
 */
public final class ThreadLocalRandomSource extends RandomSourceBase {

    public final ThreadLocalRandomHolder holder = new ThreadLocalRandomHolder();

    @Override
    public final Random getRandom() {
        Object random = this.holder.get();
        return (Random) random;
    }
}
