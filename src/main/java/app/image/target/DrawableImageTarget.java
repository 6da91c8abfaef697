/*
 * Shows a loaded Drawable in its ImageView; ImageViewTarget passes null on start, failure or
 * clear, which empties the view.
 */
package app.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableImageTarget extends ImageViewTarget<Drawable> {

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final void setResource(Drawable resource) {
        view.setImageDrawable(resource);
    }
}
