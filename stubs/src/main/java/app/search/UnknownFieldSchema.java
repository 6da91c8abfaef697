// Stand-in for protobuf-lite's UnknownFieldSchema.
package app.search;

public abstract class UnknownFieldSchema {
    public abstract Object getUnknownFields(Object message);

    public abstract Object mergeFields(Object fields, Object other);

    public abstract int getSerializedSize(Object fields);

    public abstract int getSerializedSizeAsMessageSet(Object fields);

    public abstract void onChanged();

    public abstract void setUnknownFields(Object message, Object fields);

    public abstract void makeImmutable(GeneratedMessageLite message);
}
