/*
 * Static wrappers over platform calls: a color by id and the coupon label's color state list from
 * a Context, a proxy app-op note, and a permission request with a request code.
 */
package ui.theme;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.ColorStateList;

import androidx.activity.ComponentActivity;

import com.cyvitix.ec.R;

public final class ResourceCompat {

    public static int getColorById(int id, Context context) {
        return context.getColor(id);
    }

    /**
     * The NoThrow variant reports a denied op through the returned mode code instead of throwing.
     */
    public static int noteProxyOp(AppOpsManager opsManager, String op, String packageName) {
        return opsManager.noteProxyOpNoThrow(op, packageName);
    }

    public static ColorStateList getCouponLabelColors(Context context) {
        return context.getColorStateList(R.color.coupon_blue_label);
    }

    public static void requestPermissionsWithCode(int requestCode, ComponentActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, requestCode);
    }
}
