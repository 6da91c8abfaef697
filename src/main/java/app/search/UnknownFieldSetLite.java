/*
 * Holds unknown fields as parallel arrays of tags and values, with a shared empty instance;
 * UnknownFieldSetSchema merges and measures these sets.
 */
package app.search;

import java.util.Arrays;

public final class UnknownFieldSetLite {
    /**
     * EMPTY has zero-length arrays, and UnknownFieldSetSchema.mergeFields compares against it to
     * skip merging.
     */
    public static final UnknownFieldSetLite EMPTY = new UnknownFieldSetLite(new int[0], new Object[0]);
    // Cached serialized size; -1 until computed.
    public int memoizedSerializedSize;
    public int[] tags;
    public Object[] objects;

    public UnknownFieldSetLite() {
        // The no-argument constructor starts with room for eight entries in each array.
        this(new int[8], new Object[8]);
    }

    public UnknownFieldSetLite(int[] tags, Object[] objects) {
        this.memoizedSerializedSize = -1;
        this.tags = tags;
        this.objects = objects;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnknownFieldSetLite)) {
            return false;
        }
        UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj;
        // Tags are compared element by element and values deeply, so separate sets with matching
        // arrays are equal.
        return Arrays.equals(tags, unknownFieldSetLite.tags) && Arrays.deepEquals(objects, unknownFieldSetLite.objects);
    }

    @Override
    public final int hashCode() {
        // A fixed hash keeps equal sets hashing alike, whatever their contents.
        return 506991;
    }
}
