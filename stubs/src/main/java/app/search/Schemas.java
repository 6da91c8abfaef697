// Stand-in for protobuf-lite's Protobuf schema registry: one reflective schema per message class, which
// merges by copying the source's instance fields and keeps no required-field rules.
package app.search;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Schemas {
    public static final Schemas INSTANCE = new Schemas();

    public interface Schema {
        void mergeFrom(Object target, Object source);

        void makeImmutable(Object message);

        boolean isInitialized(Object message);
    }

    public Schema schemaFor(Class<?> cls) {
        return new Schema() {
            @Override
            public void mergeFrom(Object target, Object source) {
                for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                        try {
                            field.setAccessible(true);
                            // Repeated fields are replaced, not appended as protobuf merges them.
                            field.set(target, field.get(source));
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }

            @Override
            public void makeImmutable(Object message) {
            }

            @Override
            public boolean isInitialized(Object message) {
                return true;
            }
        };
    }
}
