package app.feature;

/**
 * A creator named on a product's detail page, with the URL of the creator's page.
 */
public final class ProductCreator {
    public String name;
    public String url;
}
