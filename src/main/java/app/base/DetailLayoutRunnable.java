/*
 * Runnable for DetailActivity whose opt picks the job. With opt 0 it hands off to a
 * DetailHeaderRunnable of type 1 through postRunnable. Any other value computes scrollStartY from
 * the measured special-creator container, so that branch needs layout to have happened.
 */
package app.base;

import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

public final class DetailLayoutRunnable implements Runnable {

    public DetailLayoutRunnable(final DetailActivity host, int opt) {
        this.host = host;
        this.opt = opt;
    }

    @Override
    public final void run() {
        switch (this.opt) {
            case 0: {
                final DetailActivity activity = host;

                // Nothing is measured here; the work is passed on as a new runnable.
                activity.postRunnable(new DetailHeaderRunnable(activity, 1));
                return;
            }

            default: {
                final DetailActivity self = host;
                final View container = self.specialCreatorContainer;
                if (container != null) {
                    final int height = container.getHeight();
                    // scrollStartY is the container height plus the subhead_margin_bottom
                    // dimension rounded to whole pixels; e.g. a 240 px container and a 12.5 px
                    // margin give 240 + 13 = 253. Without the container the old value stays.
                    self.scrollStartY = height
                            + Math.round(self.getResources()
                            .getDimension(R.dimen.subhead_margin_bottom));
                }
                return;
            }
        }
    }

    public final int opt;
    public final DetailActivity host;
}
