/*
 * Turns Glide's RequestListener into two simpler callbacks, one for a loaded resource and one for
 * a failure. Both hooks return false, so Glide still goes on to hand the result, or its error
 * handling, to the target.
 */
package image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hears how a Glide image load ended, and leaves the image to Glide's own target.
 */
public abstract class ImageLoadListener<T> implements RequestListener<T> {
    /**
     * Gets only the loaded resource; the model, target and data source Glide passes are dropped.
     */
    public abstract void onImageReady(T result);

    public abstract void onImageFailed();

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        onImageReady(resource);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        onImageFailed();
        return false;
    }
}
