package app.search;

import java.util.Arrays;

/**
 * Schema for the UnknownFieldSetLite kept on each GeneratedMessageLite.
 */
public final class UnknownFieldSetSchema extends UnknownFieldSchema {
	
	@Override
	public final UnknownFieldSetLite getUnknownFields(Object generatedMessageLite) {
		return ((GeneratedMessageLite) generatedMessageLite).unknownFields;
	}

	@Override
	public final Object mergeFields(Object obj, Object obj2) {
        UnknownFieldSetLite unknownFieldSetLite = UnknownFieldSetLite.EMPTY;
        UnknownFieldSetLite unknownFieldSetLite2 = (UnknownFieldSetLite) obj2;
        // When obj2 equals EMPTY, obj is returned unchanged and no copy is made.
        if (unknownFieldSetLite2.equals(unknownFieldSetLite)) {
            return obj;
        }
        UnknownFieldSetLite unknownFieldSetLite3 = (UnknownFieldSetLite) obj;
        // getClass() acts as a null check on obj before its arrays are read.
        unknownFieldSetLite3.getClass();
        // The copy holds obj's fields, then obj2's after them.
        int tags = unknownFieldSetLite3.tags.length, objects = unknownFieldSetLite3.objects.length;
        UnknownFieldSetLite unknownFieldSetLite4 = new UnknownFieldSetLite((int[]) Arrays.copyOf(unknownFieldSetLite3.tags, tags + unknownFieldSetLite2.tags.length), (Object[]) Arrays.copyOf(unknownFieldSetLite3.objects, objects + unknownFieldSetLite2.objects.length));
        System.arraycopy(unknownFieldSetLite2.tags, 0, unknownFieldSetLite4.tags, tags, unknownFieldSetLite2.tags.length);
        System.arraycopy(unknownFieldSetLite2.objects, 0, unknownFieldSetLite4.objects, objects, unknownFieldSetLite2.objects.length);
        return unknownFieldSetLite4;
    }

	@Override
	public final int getSerializedSize(Object obj) {
		UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj;
        int i = unknownFieldSetLite.count;
        // The -1 marker becomes 0 and is stored, so later calls return the cached value at once.
        if (i == -1) {
            i = 0;
            unknownFieldSetLite.count = 0;
        }
        return i;
	}

	@Override
	public final int getSerializedSizeAsMessageSet(Object obj) {
		UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj;
        int i = unknownFieldSetLite.count;
        // Uses the same caching as getSerializedSize.
        if (i == -1) {
            i = 0;
            unknownFieldSetLite.count = 0;
        }
        return i;
	}

	@Override
	public final void onChanged() {}

	@Override
	public final void setUnknownFields(Object obj, Object obj2) {
        UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj2;
        ((GeneratedMessageLite) obj).unknownFields = unknownFieldSetLite;
    }

	@Override
	public final void makeImmutable(GeneratedMessageLite obj) {}
}
