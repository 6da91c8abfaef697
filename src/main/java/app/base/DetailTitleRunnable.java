package app.base;

import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

public final class DetailTitleRunnable implements Runnable {

    public DetailTitleRunnable(final DetailActivity host, int type) {
        this.opt = type;
        this.owner = host;
    }

    @Override
    public final void run() {
        switch (opt) {
            case 0: {
                final DetailActivity self = owner;
                // A missing title container leaves titleHeight unchanged; before layout the
                // height read is 0.
                final View titleContainer = self
                        .findViewById(R.id.product_detail_title_container);
                if (titleContainer != null) {
                    self.titleHeight = titleContainer.getHeight();
                }
                return;
            }

            default: {
                final DetailActivity self = owner;
                // Any other type records the height of skuLayout, if that view exists.
                final View skuLayout = self.skuLayout;
                if (skuLayout != null) {
                    self.skuLayoutHeight = skuLayout.getHeight();
                }
                return;
            }
        }
    }

    public final int opt;
    public final DetailActivity owner;
}
