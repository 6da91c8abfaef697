/*
 * Fixed-capacity object pool kept as a stack in an array: release pushes at poolSize and acquire
 * pops the most recently released instance. It takes no lock itself; SynchronizedPool wraps both
 * calls in one.
 */
package util.compat;

import androidx.core.util.Pools.Pool;

public class SimplePool<T> implements Pool<T> {

    /**
     * Number of filled slots; every slot from this index upward holds null.
     */
    public int poolSize;
    public final Object[] pool;

    @Override
    public boolean release(T instance) {
        boolean inPool = false;
        int i = 0;
        // Identity scan of the filled slots, so releasing the same instance twice throws instead
        // of storing it twice.
        while (true) {
            if (i >= this.poolSize) {
                break;
            } else if (this.pool[i] == instance) {
                inPool = true;
                break;
            } else {
                i++;
            }
        }
        if (!inPool) {
            int size = this.poolSize;
            Object[] items = this.pool;
            // A full pool refuses the instance and returns false, leaving the instance with the
            // caller.
            if (size >= items.length) {
                return false;
            }
            items[size] = instance;
            this.poolSize = size + 1;
            return true;
        }
        throw new IllegalStateException("Already in the pool!");
    }

    @Override
    public T acquire() {
        int size = this.poolSize;
        if (size <= 0) {
            return null;
        }
        int lastPooledIndex = size - 1;
        T instance = (T) this.pool[lastPooledIndex];
        // The slot is cleared so the pool keeps no reference to an instance it has handed out.
        this.pool[lastPooledIndex] = null;
        this.poolSize = size - 1;
        return instance;
    }

    public SimplePool(int maxPoolSize) {
        // Capacity must be at least 1; 0 or a negative size throws.
        if (maxPoolSize > 0) {
            this.pool = new Object[maxPoolSize];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }
}
