// Stand-in for protobuf's SmallSortedMap as shaded into Play services measurement: its entry array and
// overflow map, which become unmodifiable once made immutable.
package app.measurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SmallSortedMap {
    protected boolean isImmutable;
    protected List<Map.Entry<Object, Object>> entryList;
    protected Map<Object, Object> overflowEntries = new TreeMap<>();

    public SmallSortedMap(int arraySize) {
        this.entryList = new ArrayList<>(arraySize);
    }

    public void makeImmutable() {
        if (!isImmutable) {
            overflowEntries = overflowEntries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(overflowEntries);
            isImmutable = true;
        }
    }
}
