/*
 * Forwards each drag event on the view to the activity's gallery pager and returns the pager's
 * answer, or false (not handled) when there is no pager.
 */
package app.base;

import android.view.DragEvent;
import android.view.View;

import com.cyvitix.ec.activity.DetailActivity;

public final class DetailDragListener implements View.OnDragListener {
    public DetailDragListener(DetailActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onDrag(final View v, final DragEvent event) {
        final View galleryPager = host.galleryPager;
        return galleryPager != null
                ? galleryPager.onDragEvent(event)
                : false;
    }

    public final DetailActivity host;
}
