/*
 * Touch handler whose mode decides how data is cast and what the returned flag means.
 */
package app.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvitix.ec.activity.DetailActivity;
import com.cyvitix.ec.fragment.BaseProductListFragment;

// Mode 0 serves DetailActivity's gallery; any other mode serves BaseProductListFragment.
public final class ModeTouchListener implements View.OnTouchListener {
    public ModeTouchListener(final int mode, final Object data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (mode) {
            // default is listed first but handles only modes other than 0; while the fragment's
            // swipeEnabled is true every touch is consumed, so the view's own touch handling is
            // skipped.
            default: {
                final BaseProductListFragment fragment = (BaseProductListFragment) data;
                return fragment.swipeEnabled;
            }

            case 0: {
                final DetailActivity activity = (DetailActivity) data;

                // pageChanged is reset to false on every touch, before the gesture detector and
                // the pager see the event.
                activity.pageChanged = false;
                activity.galleryGestureDetector.onTouchEvent(event);
                final ViewPager galleryPager = activity.galleryPager;
                // The pager's result is returned as is; without a pager the touch is not consumed.
                return galleryPager != null
                        ? galleryPager.onTouchEvent(event)
                        : false;
            }
        }
    }

    public final int mode;
    public final Object data;
}
