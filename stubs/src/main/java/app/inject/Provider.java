// Stand-in for Firebase components' Provider.
package app.inject;

public interface Provider<T> {
    T get();
}
