/*
 * Static helpers that read the app's blue accent color and map a permission name to its app-op
 * name.
 */
package ui.theme;

import android.app.AppOpsManager;
import android.content.Context;

import com.cyvitix.ec.R;

public final class ContextUtils {

    public static int getPrimaryAccentColor(Context context) {
        return context.getColor(R.color.md_material_blue_600);
    }

    public static String toAppOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
