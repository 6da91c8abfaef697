// Stand-in for Guava's Supplier as shaded into Play services measurement.
package app.measurement;

public interface ValueSource<T> {
    T get();
}
