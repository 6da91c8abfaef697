/*
 * Acts on a ProtoList field reached by offset through MemoryAccess: makeImmutable freezes the
 * list, and mergeList appends the other message's list and writes the result back.
 */
package app.measurement;

public final class ListSchema extends FieldSchema {
	@Override
	public final void makeImmutable(long offset, Object message) {
		((ProtoList) MemoryAccess.getObject(offset, message)).makeImmutable();
	}

	@Override
	public final void mergeList(long offset, Object message, Object other) {
		ProtoList merged;
		ProtoList target = (ProtoList) MemoryAccess.getObject(offset, message);
		ProtoList source = (ProtoList) MemoryAccess.getObject(offset, other);
		int size = target.size();
		int sourceSize = source.size();
		// If either list is empty nothing is copied and the non-empty list is stored as it is; for
		// example, sizes 0 and 3 leave the message sharing the source list.
		if (size > 0 && sourceSize > 0) {
			if (target.isModifiable()) {
				merged = target;
			} else {
				// A target that cannot be modified is copied with room for both lists; for
				// example, sizes 2 and 3 give a capacity of 5.
				merged = target.copyWithCapacity(sourceSize + size);
			}
			merged.addAll(source);
		} else {
			merged = size > 0 ? target : source;
		}
		// The write-back is needed because merged may be a different list from the one that was
		// read.
		MemoryAccess.putObject(offset, message, merged);
	}
}
