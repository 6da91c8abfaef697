package app.measurement;

public final class ListSchema extends FieldSchema {
	@Override
	public final void makeImmutable(long j, Object obj) {
		((ProtoList) MemoryAccess.getObject(j, obj)).makeImmutable();
	}

	@Override
	public final void mergeList(long j, Object obj, Object obj2) {
		ProtoList merged;
		ProtoList target = (ProtoList) MemoryAccess.getObject(j, obj);
		ProtoList source = (ProtoList) MemoryAccess.getObject(j, obj2);
		int size = target.size();
		int size2 = source.size();
		if (size > 0 && size2 > 0) {
			if (target.isModifiable()) {
				merged = target;
			} else {
				merged = target.copyWithCapacity(size2 + size);
			}
			merged.addAll(source);
		} else {
			merged = size > 0 ? target : source;
		}
		MemoryAccess.putObject(j, obj, merged);
	}
}
