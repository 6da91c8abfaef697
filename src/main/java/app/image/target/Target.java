package app.image.target;

import android.graphics.drawable.Drawable;

import lifecycle.LifecycleListener;
import request.Request;
import request.SingleRequest;

/**
 * Contract a request drives: a size query, load-state callbacks and the result, plus lifecycle
 * events.
 */
public interface Target<R> extends LifecycleListener {

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Object resource);

    void setRequest(SingleRequest request);

    Request getRequest();

    void removeCallback(BaseFeature callback);

    void getSize(BaseFeature callback);

}
