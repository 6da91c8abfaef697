package app.feature;

/**
 * Plain mutable key and value pair, with no validation.
 */
public final class KeyValue {
    public String key;
    public String value;

    /** The key is the SKU id when this is an entry of the SKU spinner. */
    public String getId() {
        return key;
    }
}
