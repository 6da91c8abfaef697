// Stand-in for Firebase components' OptionalProvider (a Deferred Provider): empty until set, then it
// tells each listener, at once for those added later.
package app.components;

import java.util.ArrayList;
import java.util.List;

import app.inject.Provider;

public class ComponentContainer<T> implements Provider<T> {
    public interface Listener<T> {
        void onAvailable(Provider<T> provider);
    }

    private T value;
    private final List<Listener<T>> listeners = new ArrayList<>();

    @Override
    public synchronized T get() {
        return value;
    }

    public void addListener(Listener<T> listener) {
        synchronized (this) {
            if (value == null) {
                listeners.add(listener);
                return;
            }
        }
        listener.onAvailable(this);
    }

    public void set(T value) {
        List<Listener<T>> waiting;
        synchronized (this) {
            this.value = value;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener<T> listener : waiting) {
            listener.onAvailable(this);
        }
    }
}
