// Stand-in for Guava's Suppliers.ofInstance as shaded into Play services measurement.
package app.measurement;

public final class ConstantSource<T> implements ValueSource<T> {
    public final T instance;

    public ConstantSource(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
