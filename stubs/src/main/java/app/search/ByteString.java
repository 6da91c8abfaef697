// Stand-in for protobuf-lite's ByteString: immutable bytes.
package app.search;

public abstract class ByteString {
    public static final ByteString EMPTY = new LiteralByteString(new byte[0]);

    public abstract byte byteAt(int index);

    public abstract int size();
}
