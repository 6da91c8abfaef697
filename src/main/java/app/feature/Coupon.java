package app.feature;

public final class Coupon {
    public Integer percentOff;
    public Integer amountOff;
    public boolean isFreeShipping;
    public String expireAt;
    public Integer minimumAmount = 100;
}
