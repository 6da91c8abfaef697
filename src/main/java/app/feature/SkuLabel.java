package app.feature;

import android.util.SparseArray;

/**
 * thumbnailUrls starts null, because nothing here creates it.
 */
public final class SkuLabel {
    public String slug;
    public String name;
    public SparseArray<String> thumbnailUrls;
}
