package image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options of the product-list banner image.
 */
public final class ImageOptions {
    public RequestOptions build() {
        return new RequestOptions().dontAnimate();
    }
}
