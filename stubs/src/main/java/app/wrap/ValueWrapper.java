// Stand-in for Play services' ObjectWrapper: carries a value across the service interface.
package app.wrap;

public final class ValueWrapper<T> {
    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
