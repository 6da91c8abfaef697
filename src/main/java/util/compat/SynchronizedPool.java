/*
 * Gives the same pool behavior, with acquire and release each holding a private lock object, so
 * threads see consistent slot and size updates.
 */
package util.compat;

public final class SynchronizedPool<T> extends SimplePool<T> {

    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public final boolean release(T instance) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }

    @Override
    public final T acquire() {
        T instance;
        synchronized (this.lock) {
            instance = super.acquire();
        }
        return instance;
    }
}
