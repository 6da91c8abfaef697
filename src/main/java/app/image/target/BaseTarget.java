/*
 * Base for image targets that ask for the image at its original size. The constructor fixes width
 * and height to Integer.MIN_VALUE, which equals Glide's Target.SIZE_ORIGINAL, so the
 * Util.isValidDimensions check passes, and getSize hands these values straight to the callback. It
 * stores the request given by setRequest and makes the lifecycle, start and failure callbacks
 * no-ops, leaving onLoadCleared and onResourceReady to subclasses.
 */
package app.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class BaseTarget<T> implements Target<T> {
    public final int width;
    public final int height;

    public Request request;

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void setRequest(SingleRequest request) {
        this.request = request;
    }

    @Override
    public final void getSize(SizeReadyCallback callback) {
        callback.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback callback) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
    }

    public BaseTarget() {
        width = Integer.MIN_VALUE;
        height = Integer.MIN_VALUE;

        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height);
        }
    }
}
