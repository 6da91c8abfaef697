// Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull (in the SDK's android.jar, which is
// not on this class path).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
