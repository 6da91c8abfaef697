package app.search;

/**
 * Builder that edits a working instance. isMutable becomes true once buildPartial has frozen that
 * instance, and later edits need a copy first.
 */
public class GeneratedMessageBuilder<MessageType extends GeneratedMessageLite<MessageType, BuilderType>, BuilderType extends GeneratedMessageBuilder<MessageType, BuilderType>> extends AbstractBuilder {
    public final MessageType defaultInstance;
    public MessageType instance;
    public boolean isMutable;
    
	public GeneratedMessageBuilder(MessageType messageType) {
        this.defaultInstance = messageType;
        // The working instance is a new object taken from the default, never the default itself.
        this.instance = (MessageType)(GeneratedMessageLite)messageType.dynamicMethod(4);
        this.isMutable = false;
    }

    public final static void mergeFrom(GeneratedMessageLite messageType, GeneratedMessageLite messageType2) {
        Schemas.INSTANCE.schemaFor(messageType.getClass()).mergeFrom(messageType, messageType2);
    }

    @Override
    public final Object clone() {
        // Calling buildPartial here also freezes this builder's instance, so later edits on this
        // builder copy it first.
        GeneratedMessageBuilder newBuilderForType = (GeneratedMessageBuilder) this.defaultInstance.dynamicMethod(5);
        MessageType buildPartial = buildPartial();
        // If the new builder's instance is already frozen, it is copied before merging so the
        // frozen message stays unchanged.
        if (newBuilderForType.isMutable) {
            newBuilderForType.makeMutableCopy();
            newBuilderForType.isMutable = false;
        }
        mergeFrom(newBuilderForType.instance, buildPartial);
        return newBuilderForType;
    }

    /**
     * Swaps in a new instance holding the same fields, so a message already returned by
     * buildPartial is not changed by later edits.
     */
    public final void makeMutableCopy() {
        GeneratedMessageLite newBuilderForType = (GeneratedMessageLite) this.instance.dynamicMethod(4);
        mergeFrom(newBuilderForType, this.instance);
        this.instance = (MessageType)newBuilderForType;
    }

    public final MessageType buildPartial() {
        // Once frozen, repeated calls return the same object.
        if (this.isMutable) {
            return this.instance;
        }
        MessageType messageType = this.instance;
        Schemas.INSTANCE.schemaFor(messageType.getClass()).makeImmutable(messageType);
        this.isMutable = true;
        return this.instance;
    }

    public final MessageType build() {
        MessageType buildPartial = buildPartial();
        // 1 means the message is known to be initialized and 0 means it is known not to be. Any
        // other value asks the schema.
        byte byteValue = ((Byte) buildPartial.dynamicMethod(1)).byteValue();
        boolean isInitialized = true;
        if (byteValue != (byte) 1) {
            if (byteValue == (byte) 0) {
                isInitialized = false;
            } else {
                isInitialized = Schemas.INSTANCE.schemaFor(buildPartial.getClass()).isInitialized(buildPartial);
                buildPartial.dynamicMethod(2);
            }
        }
        if (isInitialized) {
            return buildPartial;
        }
        // An uninitialized message is never returned from build.
        throw new UninitializedMessageException();
    }

    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return this.defaultInstance;
    }
}
