// Stand-in for protobuf's ListFieldSchemaFull: plain java.util.List fields, reached by field offset.
package app.measurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MutableListSchema extends FieldSchema {
    @Override
    public void makeImmutable(long offset, Object message) {
        List<?> list = (List<?>) MemoryAccess.getObject(offset, message);
        if (list != null) {
            MemoryAccess.putObject(offset, message, Collections.unmodifiableList(list));
        }
    }

    @Override
    public void mergeList(long offset, Object message, Object other) {
        List<?> source = (List<?>) MemoryAccess.getObject(offset, other);
        if (source == null || source.isEmpty()) {
            return;
        }
        List<?> target = (List<?>) MemoryAccess.getObject(offset, message);
        // Copies always; protobuf stores the other message's list itself when this one is empty.
        List<Object> merged = target == null ? new ArrayList<>() : new ArrayList<>(target);
        merged.addAll(source);
        MemoryAccess.putObject(offset, message, merged);
    }
}
