/*
 * Reads single attributes from a Context's theme and turns them into colors, color state lists,
 * drawables, booleans or dialog gravity values. Each resolver obtains a one-entry TypedArray for
 * the attribute and recycles it on every exit, whether it returns or throws. resolveColorStateList
 * builds an enabled/disabled pair through createColorStateList when the attribute holds a plain
 * color. Otherwise it asks the array for a state list and falls back to the given default.
 */
package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.afollestad.materialdialogs.GravityEnum;

public final class ThemeAttributes {
    public static ColorStateList createColorStateList(int color, Context context) {
        // An input color of 0 is replaced by the theme's textColorPrimary, which is itself 0 when
        // the theme leaves it unset.
        int primaryColor = resolveColor(context, android.R.attr.textColorPrimary, 0);
        if (color == 0) color = primaryColor;
        // State sets are matched in order: the negated state_enabled matches disabled views, and
        // the empty set matches everything else, so it must come last. For an opaque color, alpha
        // 255 becomes round(102.0) = 102 when disabled.
        int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{}};
        // The disabled state uses the same color at 40% of its alpha.
        return new ColorStateList(states,
                new int[]{
                        Color.argb(Math.round(Color.alpha(color) * 0.4f), Color.red(color), Color.green(color), Color.blue(color)),
                        color
        });
    }

    public static ColorStateList resolveColorStateList(Context context, int attr, ColorStateList fallback) {
        final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            final TypedValue peekValue = obtainStyledAttributes.peekValue(0);
            // When the attribute has no value, the fallback is returned.
            if (peekValue == null) {
                obtainStyledAttributes.recycle();
                return fallback;
            }
            // A plain color literal is widened into an enabled/disabled pair; a reference or
            // selector goes to getColorStateList instead.
            if (peekValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && peekValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                final ColorStateList createColorStateList = createColorStateList(peekValue.data, context);
                obtainStyledAttributes.recycle();
                return createColorStateList;
            }
            final ColorStateList colorStateList2 = obtainStyledAttributes.getColorStateList(0);
            if (colorStateList2 != null) {
                obtainStyledAttributes.recycle();
                return colorStateList2;
            }
            obtainStyledAttributes.recycle();
            return fallback;
        } catch (final Throwable t) {
            obtainStyledAttributes.recycle();
            throw t;
        }
    }

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // getColor returns the fallback when the theme leaves the attribute unset.
            return obtainStyledAttributes.getColor(0, fallback);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static GravityEnum resolveGravity(Context context, int attr, GravityEnum gravityEnum) {
        int defaultValue;
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The given default is mapped by ordinal (1 to 1, 2 to 2, any other to 0), and that
            // value becomes the default for the attribute's integer.
            int ordinal = gravityEnum.ordinal();
            if (ordinal != 1) {
                if (ordinal != 2) {
                    defaultValue = 0;
                } else {
                    defaultValue = 2;
                }
            } else {
                defaultValue = 1;
            }
            // Read back, 1 gives CENTER, 2 gives END and any other integer gives START. With the
            // attribute unset and a default of ordinal 1, the value is 1 and CENTER is returned.
            int value = obtainStyledAttributes.getInt(0, defaultValue);
            if (value == 1) {
                return GravityEnum.CENTER;
            }
            if (value != 2) {
                return GravityEnum.START;
            }
            return GravityEnum.END;
        } finally {
            obtainStyledAttributes.recycle();
        }
    }


    public static Drawable resolveDrawable(int attr, Context context) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // getDrawable returns null when the attribute is unset; the array is recycled only
            // after the drawable has been taken out.
            return obtainStyledAttributes.getDrawable(0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static boolean resolveBoolean(int attr, Context context, boolean fallback) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return obtainStyledAttributes.getBoolean(0, fallback);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }
}
