package app.measurement;

public abstract class FieldSchema {
	public static final MutableListSchema LITE_SCHEMA;
	public static final ListSchema LIST_SCHEMA;

	public abstract void makeImmutable(long j, Object obj);
	public abstract void mergeList(long j, Object obj, Object obj2);

	static {
		MutableListSchema mutableListSchema = new MutableListSchema();
		LITE_SCHEMA = mutableListSchema;
		ListSchema listSchema = new ListSchema();
		LIST_SCHEMA = listSchema;
	}
}
