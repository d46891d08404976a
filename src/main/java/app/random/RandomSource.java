package app.random;

import android.os.Build;

public abstract class RandomSource {

    public static final RandomSourceBase source;

    static {
        // Below SDK 34 each thread keeps its own Random; from 34 on, ThreadLocalRandom is used.
        source = Build.VERSION.SDK_INT < 34 ? new ThreadLocalRandomSource() : new JdkThreadLocalRandomSource();
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
