/*
 * Mutable key and value string pair with no behaviour of its own.
 */
package app.feature;

public final class TextPair {
    public String key;
    public String value;
}
