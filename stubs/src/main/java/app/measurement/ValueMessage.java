// Stand-in for a Play services measurement protobuf-lite message built by ValueBuilder (no fields known).
package app.measurement;

public final class ValueMessage extends LiteMessage<ValueMessage, ValueBuilder> {
    private static final ValueMessage DEFAULT_INSTANCE = new ValueMessage();

    static {
        LiteMessage.registerDefault(ValueMessage.class, DEFAULT_INSTANCE);
    }

    public static ValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int op) {
        switch (op) {
            case 1:
                return (byte) 1;
            case 4:
                return new ValueMessage();
            case 5:
                return new ValueBuilder();
            case 6:
                return DEFAULT_INSTANCE;
            // Other ops give null here, while a generated protobuf-lite message also returns its
            // message info and a parser.
            default:
                return null;
        }
    }
}
