package media;

/**
 * The video of a product's description.
 */
public final class ProductVideo {
    public String id;
    public String type;
    public String url;
}
