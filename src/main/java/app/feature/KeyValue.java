/*
 * Mutable key and value string pair; ProductDetail fills one per SKU.
 */
package app.feature;

public final class KeyValue {
    public String key;
    public String value;
}
