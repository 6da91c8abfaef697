package app.tracking;

import android.graphics.Typeface;

/**
 * The app's three typefaces. The code names no font files and ships no fonts, so they are the
 * system's sans-serif faces. Read as static fields (Java, Kotlin) or through the getters.
 */
public final class FontProvider {
    public static final Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface bold = Typeface.create("sans-serif", Typeface.BOLD);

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
