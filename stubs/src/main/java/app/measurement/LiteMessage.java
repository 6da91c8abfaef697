// Stand-in for protobuf-lite's GeneratedMessageLite as shaded into Play services measurement:
// dynamicMethod(int) takes the method op-codes (5 = new builder); default instances are registered per class.
package app.measurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LiteMessage<M, B> {
    public static final Map<Class<?>, LiteMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int op);

    public final Object createBuilder() {
        return dynamicMethod(5);
    }

    public static void registerDefault(Class<?> cls, LiteMessage<?, ?> defaultInstance) {
        defaultInstances.put(cls, defaultInstance);
    }
}
