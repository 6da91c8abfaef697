package app.feature;

/**
 * The URL is normalized by ProductDetail.parse. It is null when the JSON value is missing or
 * null.
 */
public final class ProductBrand {

    public String url;
}
