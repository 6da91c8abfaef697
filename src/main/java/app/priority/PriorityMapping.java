package app.priority;

import java.text.MessageFormat;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

/**
 * Holds the mapping between values and priorities.
 */
public final class PriorityMapping {

    public static HashMap<Priority, Integer> valueByPriority = new HashMap<>();
    public static SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // HashMap iteration order is unspecified. SparseArray.append still accepts keys out of
        // order by falling back to a sorted insert.
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Return value based on priority.
     *
     * @param priority Priority mapping
     * @return Value related to priority
     * @throws IllegalStateException When value mapping does not exist.
     */
    public static int getValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Return priority based on value.
     *
     * @param value Value mapping.
     * @return priority related to the value.
     * @throws IllegalArgumentException When priority mapping does not exist.
     */
    public static Priority getPriority(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(MessageFormat.format("Unknown Priority for value {0}", value));
        }
        return priority;
    }
}
