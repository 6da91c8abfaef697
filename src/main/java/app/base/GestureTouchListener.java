/*
 * Feeds each touch on the view to the owner's gestureDetector and returns false, so the view still
 * handles the touch itself.
 */
package app.base;

import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public GestureTouchListener(BaseDrawerActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return false;
    }

    public final BaseDrawerActivity owner;
}
