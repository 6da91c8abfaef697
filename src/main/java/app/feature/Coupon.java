/*
 * Mutable holder for a coupon's discount, free-shipping flag, expiry and minimum use amount.
 */
package app.feature;

public final class Coupon {
    public Integer percentOff;
    public Integer amountOff;
    public boolean isShippingFree;
    public String expireAt;
    public Integer minimumUseAmount = 100;
}
