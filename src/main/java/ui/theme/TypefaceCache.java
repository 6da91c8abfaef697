package ui.theme;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public final class TypefaceCache {
    public static final SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap<>();

    /**
     * Lookup and load share the map lock, so each name's asset is created at most once. The name is
     * that of a file under assets/fonts. A failed load returns null and is not cached, so the next call
     * retries it.
     */
    public static Typeface loadTypeface(Context context, String name) {
        synchronized (typefaces) {
            if (typefaces.containsKey(name)) {
                return typefaces.get(name);
            }
            try {
                Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", name));
                typefaces.put(name, createFromAsset);
                return createFromAsset;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
