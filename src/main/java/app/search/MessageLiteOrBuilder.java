/*
 * Shared view of messages and builders that exposes the default instance of their type.
 */
package app.search;

public interface MessageLiteOrBuilder {
    GeneratedMessageLite getDefaultInstanceForType();
}
