/*
 * Generic base for generated messages that also carry an ExtensionSet, typed on its own message
 * and builder types like GeneratedMessageLite.
 */
package app.search;

public abstract class ExtendableMessage<MessageType extends ExtendableMessage<MessageType, BuilderType>, BuilderType> extends GeneratedMessageLite<MessageType, BuilderType> implements MessageLiteOrBuilder {
    /**
     * Extension fields, kept apart from the declared ones.
     */
    public ExtensionSet extensions;

    public ExtendableMessage() {
        // Always fails with a NullPointerException.
        throw null;
    }
}
