/*
 * Base for strategies that act on a list field reached at a raw offset inside a message; one
 * shared instance of each strategy is created at class load.
 */
package app.measurement;

public abstract class FieldSchema {
	public static final MutableListSchema LITE_SCHEMA;
	public static final ListSchema LIST_SCHEMA;

	public abstract void makeImmutable(long offset, Object message);
	public abstract void mergeList(long offset, Object message, Object other);

	static {
		LITE_SCHEMA = new MutableListSchema();
		LIST_SCHEMA = new ListSchema();
	}
}
