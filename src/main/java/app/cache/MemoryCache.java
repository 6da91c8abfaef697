package app.cache;

import java.util.HashMap;

/**
 * A cache held in memory. Not synchronized: callers that share one lock on it.
 */
public class MemoryCache implements Cache {
    private final HashMap<Object, Object> entries = new HashMap<>();

    @Override
    public Object get(Object key) {
        return entries.get(key);
    }

    @Override
    public void put(Object key, Object value) {
        entries.put(key, value);
    }
}
