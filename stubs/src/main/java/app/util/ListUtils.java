// Stand-in for protobuf's SmallSortedMap.EmptySet as shaded into Play services measurement.
package app.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ListUtils {
    public static final Set<Map.Entry<Object, Object>> EMPTY_SET = Collections.emptySet();
}
