package app.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ListUtils {
    /** An empty, immutable set of map entries. */
    public static final Set<Map.Entry<Object, Object>> EMPTY_SET = Collections.emptySet();

    private ListUtils() {
    }
}
