/*
 * Holds a label's text; isNotFreeShipping is false only for exactly "Free Shipping".
 */
package app.feature;

public final class ShippingLabel {
    public String text;

    public boolean isNotFreeShipping() {
        return (text == null || !text.equals("Free Shipping"));
    }
}
