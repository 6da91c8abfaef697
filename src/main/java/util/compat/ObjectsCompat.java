/*
 * Null-tolerant equality and varargs hashing; both branches of each version check run the same
 * expression, so results do not depend on SDK level.
 */
package util.compat;

import android.os.Build;

import java.util.Arrays;

public final class ObjectsCompat {

    public static boolean equals(Object obj, Object other) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Two nulls are equal; a null first argument with a non-null second is not.
            return obj == other || (obj != null && obj.equals(other));
        }
        return obj == other || (obj != null && obj.equals(other));
    }

    public static int hash(Object... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Arrays.hashCode(values);
        }
        return Arrays.hashCode(values);
    }
}
