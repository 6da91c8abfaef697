/*
 * Robolectric test of ThemeAttributes. createColorStateList gives the colour itself for the
 * enabled state and the same RGB at 40% alpha for the disabled state, and a colour of 0 falls back
 * to the theme's textColorPrimary. It runs under a plain Application with the AppCompat light
 * theme so that theme attributes resolve.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The restock dialogs colour their buttons with createColorStateList(color, context). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeAttributesTest {
    private static final int[] ENABLED = {android.R.attr.state_enabled};
    /**
     * A negated attribute in a state set means that state is absent, so this set matches a
     * disabled view.
     */
    private static final int[] DISABLED = {-android.R.attr.state_enabled};

    @Test
    public void buttonColoursDimWhenDisabledAndFallBackToThePrimaryTextColour() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);

        ColorStateList list = ThemeAttributes.createColorStateList(0xFF336699, context);
        assertEquals(0xFF336699, list.getColorForState(ENABLED, 0));
        // The disabled alpha is 255 × 0.4 = 102, and the RGB of 0x336699 is kept.
        assertEquals(Color.argb(102, 0x33, 0x66, 0x99), list.getColorForState(DISABLED, 0));

        int primary = ThemeAttributes.resolveColor(context, android.R.attr.textColorPrimary, 0);
        assertNotEquals(0, primary);
        // A colour of 0 selects the fallback. Passing 1 as the default means a missing state
        // cannot pass as a match with 0.
        ColorStateList fallback = ThemeAttributes.createColorStateList(0, context);
        assertEquals(primary, fallback.getColorForState(ENABLED, 1));
        // The disabled alpha is the primary colour's alpha times 0.4, rounded, so an opaque
        // primary gives 102.
        assertEquals(Math.round(Color.alpha(primary) * 0.4f), Color.alpha(fallback.getColorForState(DISABLED, 1)));
    }
}
