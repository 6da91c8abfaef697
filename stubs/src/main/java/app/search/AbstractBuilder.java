// Stand-in for protobuf-lite's AbstractMessageLite.Builder.
package app.search;

public abstract class AbstractBuilder implements MessageLiteOrBuilder {
}
