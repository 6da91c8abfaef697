package app.tracking;

import android.graphics.Typeface;

import com.cyvitix.ec.ECApplication;

import ui.theme.TypefaceCache;

/**
 * The app's three typefaces, loaded once from the asset fonts (assets/fonts). Read as static
 * fields (Java, Kotlin) or through the getters.
 */
public final class FontProvider {
    public static final Typeface regular = TypefaceCache.loadTypeface(ECApplication.instance, "regular.ttf");
    public static final Typeface medium = TypefaceCache.loadTypeface(ECApplication.instance, "medium.ttf");
    public static final Typeface bold = TypefaceCache.loadTypeface(ECApplication.instance, "bold.ttf");

    private FontProvider() {
    }

    public static Typeface getRegular() {
        return regular;
    }

    public static Typeface getMedium() {
        return medium;
    }

    public static Typeface getBold() {
        return bold;
    }
}
