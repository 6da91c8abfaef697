package app.image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A base {@link Target} for displaying images into an {@link ImageView}.
 *
 * @param <Z> The type of resource that will be shown in the wrapped view when an image is loaded.
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {

    public Animatable animatable;

    /**
     * Stops a running animation before dropping the reference, otherwise it would keep running
     * with nothing left to stop it.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (animatable != null) {
            animatable.stop();
        }
        setResource(null);
        animatable = null;
        this.view.setImageDrawable(placeholder);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        setResource(null);
        animatable = null;
        this.view.setImageDrawable(placeholder);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        setResource(null);
        animatable = null;
        view.setImageDrawable(errorDrawable);
    }

    /**
     * Shows the resource and starts it if it is {@link Animatable}.
     */
    @Override
    public final void onResourceReady(Object resource) {
        // This cast is unchecked, so a resource that is not Z fails inside the subclass's
        // setResource with ClassCastException.
        setResource((Z) resource);
        if (resource instanceof Animatable) {
            animatable = ((Animatable) resource);
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * onStart and onStop tie the animation to the lifecycle. Only an Animatable result is kept, so
     * static images are untouched.
     */
    @Override
    public final void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public final void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    public abstract void setResource(Z resource);

    public ImageViewTarget(ImageView view) {
        super(view);
    }
}
