package app.feature;

import android.util.SparseArray;

/**
 * valuesByIndex starts null, because nothing here creates it.
 */
public final class ProductOptions {
    public String key;
    public String value;
    public SparseArray<String> valuesByIndex;
}
