package app.random;

public abstract class RandomSource {

    public static final RandomSourceBase source;

    static {
        Integer version = Y0.a_2.a;
        // Only a non-null value below 34 selects ThreadLocalRandomSource; a null value selects
        // d1.a_2.
        source = version != null && version.intValue() < 34 ? new ThreadLocalRandomSource() : new d1.a_2();
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
