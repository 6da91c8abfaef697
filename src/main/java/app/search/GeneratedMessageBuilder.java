/*
 * Builds a message by editing a working instance and freezing it through its class's schema. build
 * adds an initialization check on top of buildPartial. clone copies the current state into a fresh
 * builder that comes from dynamicMethod(5). makeMutableCopy is what lets an already frozen
 * instance be edited again.
 */
package app.search;

/**
 * Builder that edits a working instance. isBuilt becomes true once buildPartial has frozen that
 * instance, and later edits need a copy first.
 */
public class GeneratedMessageBuilder<MessageType extends GeneratedMessageLite<MessageType, BuilderType>, BuilderType extends GeneratedMessageBuilder<MessageType, BuilderType>> extends AbstractBuilder {
    public final MessageType defaultInstance;
    public MessageType instance;
    public boolean isBuilt;
    
	public GeneratedMessageBuilder(MessageType defaultInstance) {
        this.defaultInstance = defaultInstance;
        // The working instance comes from dynamicMethod(4), the same call that makeMutableCopy
        // uses to get a fresh merge target.
        this.instance = (MessageType) defaultInstance.dynamicMethod(4);
        this.isBuilt = false;
    }

    public final static void mergeFrom(GeneratedMessageLite target, GeneratedMessageLite source) {
        // The schema for target's class merges source's fields into target.
        Schemas.INSTANCE.schemaFor(target.getClass()).mergeFrom(target, source);
    }

    @Override
    public final Object clone() {
        // dynamicMethod(5) supplies a new builder for the same message type.
        GeneratedMessageBuilder newBuilderForType = (GeneratedMessageBuilder) this.defaultInstance.dynamicMethod(5);
        MessageType buildPartial = buildPartial();
        // A new builder already marked built must copy its instance before the merge writes into
        // it.
        if (newBuilderForType.isBuilt) {
            newBuilderForType.makeMutableCopy();
            newBuilderForType.isBuilt = false;
        }
        mergeFrom(newBuilderForType.instance, buildPartial);
        return newBuilderForType;
    }

    public final void makeMutableCopy() {
        // Merging into a fresh object leaves the frozen instance unchanged for anyone who already
        // holds it.
        GeneratedMessageLite copy = (GeneratedMessageLite) this.instance.dynamicMethod(4);
        mergeFrom(copy, this.instance);
        this.instance = (MessageType)copy;
    }

    public final MessageType buildPartial() {
        // Repeated calls return the same frozen instance without running makeImmutable again.
        if (this.isBuilt) {
            return this.instance;
        }
        MessageType messageType = this.instance;
        Schemas.INSTANCE.schemaFor(messageType.getClass()).makeImmutable(messageType);
        this.isBuilt = true;
        return this.instance;
    }

    public final MessageType build() {
        MessageType buildPartial = buildPartial();
        // A byte of 1 from dynamicMethod(1) means initialized and 0 means not initialized; any
        // other value sends the check to the schema.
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
        // When the check fails, the frozen instance is not returned to the caller.
        throw new UninitializedMessageException();
    }

    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return this.defaultInstance;
    }
}
