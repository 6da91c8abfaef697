// Stand-in for protobuf-lite's GeneratedMessageLite, as the copied runtime in app.search uses it:
// dynamicMethod(int) takes the method op-codes (1 memoized-is-initialized, 2 set it, 3 message info,
// 4 new instance, 5 new builder, 6 default instance, 7 parser).
package app.search;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GeneratedMessageLite<MessageType extends GeneratedMessageLite<MessageType, BuilderType>, BuilderType>
        implements MessageLite {
    private static final Map<Class<?>, GeneratedMessageLite> defaultInstances = new ConcurrentHashMap<>();

    public UnknownFieldSetLite unknownFields = UnknownFieldSetLite.EMPTY;

    public abstract Object dynamicMethod(int op);

    public static void registerDefaultInstance(Class<?> cls, GeneratedMessageLite defaultInstance) {
        defaultInstances.put(cls, defaultInstance);
    }

    /** The message class registers its default instance when it is initialized. */
    public static GeneratedMessageLite getDefaultInstance(Class<?> cls) {
        GeneratedMessageLite instance = defaultInstances.get(cls);
        if (instance == null) {
            try {
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = defaultInstances.get(cls);
        }
        // Throws at once here, while protobuf-lite first allocates an instance and asks it for its
        // default before giving up.
        if (instance == null) {
            throw new IllegalStateException("No default instance for " + cls.getName());
        }
        return instance;
    }

    public static Object invokeGetter(Object message, Method method) {
        try {
            return method.invoke(message);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }
}
