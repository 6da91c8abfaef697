/*
 * Read contract for a built message: its unknown fields, its serialized size and a builder for its
 * type.
 */
package app.search;

public interface MessageLite extends MessageLiteOrBuilder {
    LiteralByteString getUnknownFields();

    GeneratedMessageBuilder newBuilderForType();

    int getSerializedSize();
}
