/*
 * Adapter that lets the generic schema read, set and merge the UnknownFieldSetLite stored in a
 * GeneratedMessageLite's unknownFields field. Merging builds a new set by concatenation, and size
 * queries return the memoized size. onChanged and makeImmutable do nothing.
 */
package app.search;

import java.util.Arrays;

public final class UnknownFieldSetSchema extends UnknownFieldSchema {
	
	@Override
	public final UnknownFieldSetLite getUnknownFields(Object generatedMessageLite) {
		return ((GeneratedMessageLite) generatedMessageLite).unknownFields;
	}

	@Override
	public final Object mergeFields(Object obj, Object obj2) {
        UnknownFieldSetLite other = (UnknownFieldSetLite) obj2;
        // When obj2 equals EMPTY, obj itself is returned and nothing is copied.
        if (other.equals(UnknownFieldSetLite.EMPTY)) {
            return obj;
        }
        UnknownFieldSetLite fields = (UnknownFieldSetLite) obj;
        // getClass is called only to throw NullPointerException when obj is null.
        fields.getClass();
        // The copy holds obj's fields, then obj2's after them.
        int tagCount = fields.tags.length, objectCount = fields.objects.length;
        // With 2 tags in obj and 3 in obj2, both merged arrays have length 5: slots 0 to 1 hold
        // obj's entries and slots 2 to 4 hold obj2's. The new set starts with
        // memoizedSerializedSize -1.
        UnknownFieldSetLite merged = new UnknownFieldSetLite((int[]) Arrays.copyOf(fields.tags, tagCount + other.tags.length), (Object[]) Arrays.copyOf(fields.objects, objectCount + other.objects.length));
        System.arraycopy(other.tags, 0, merged.tags, tagCount, other.tags.length);
        System.arraycopy(other.objects, 0, merged.objects, objectCount, other.objects.length);
        return merged;
    }

	@Override
	public final int getSerializedSize(Object obj) {
		UnknownFieldSetLite fields = (UnknownFieldSetLite) obj;
        // An unset size of -1 is stored as 0 and returned; a size already stored is returned
        // unchanged.
        int size = fields.memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            fields.memoizedSerializedSize = 0;
        }
        return size;
	}

	@Override
	public final int getSerializedSizeAsMessageSet(Object obj) {
		// Same rule as getSerializedSize, on the same memoized field.
		UnknownFieldSetLite fields = (UnknownFieldSetLite) obj;
        int size = fields.memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            fields.memoizedSerializedSize = 0;
        }
        return size;
	}

	@Override
	public final void onChanged() {}

	@Override
	public final void setUnknownFields(Object obj, Object obj2) {
        ((GeneratedMessageLite) obj).unknownFields = (UnknownFieldSetLite) obj2;
    }

	@Override
	public final void makeImmutable(GeneratedMessageLite obj) {}
}
