// Stand-in for Guava's Suppliers.memoize as shaded into Play services measurement.
package app.measurement;

public final class Suppliers {
    /** The source is asked once, on the first get(); later calls return that value. */
    public static <T> ValueSource<T> memoize(ValueSource<T> source) {
        return new ValueSource<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = source.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
