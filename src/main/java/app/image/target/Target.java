/*
 * Declares the callbacks an image load drives: getSize reports size through a callback, setRequest
 * and getRequest hold the request, and start, failure, clearing and a ready resource, typed as
 * Object, arrive as events. Glide's LifecycleListener adds onStart, onStop and onDestroy.
 */
package app.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;

public interface Target<R> extends LifecycleListener {

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Object resource);

    void setRequest(SingleRequest request);

    Request getRequest();

    void removeCallback(SizeReadyCallback callback);

    void getSize(SizeReadyCallback callback);

}
