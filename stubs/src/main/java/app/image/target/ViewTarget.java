// Stand-in for Glide's ViewTarget, as the copied Target in app.image.target declares it: holds the view
// and the request, and reports the view's size once it is laid out.
package app.image.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;

public abstract class ViewTarget<T extends View, Z> implements Target<Z> {
    public final T view;
    public Request request;

    public ViewTarget(T view) {
        this.view = view;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(SingleRequest request) {
        this.request = request;
    }

    @Override
    public void getSize(SizeReadyCallback callback) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onSizeReady(view.getWidth(), view.getHeight());
        } else {
            view.post(() -> callback.onSizeReady(view.getWidth(), view.getHeight()));
        }
    }

    @Override
    public void removeCallback(SizeReadyCallback callback) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onDestroy() {
    }
}
