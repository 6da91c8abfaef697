/*
 * Runnable for DetailActivity with three branches chosen by type. Type 0 records the title
 * container's height. Type 1 trims the description to three lines and shows or hides the read-more
 * label. Any other type re-enables the detail controls and starts a fresh SKU request. Branches 0
 * and 1 read measured heights and line layout, so they depend on layout having run.
 */
package app.base;

import android.os.AsyncTask;
import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

import app.request.SkuDetailRequest;

import java.util.Map;

public final class DetailTask implements Runnable {
    public DetailTask(DetailActivity host, int type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final DetailActivity act = host;

                // getHeight is 0 before layout; a missing container leaves titleHeight
                // unchanged.
                final View titleContainer = act
                        .findViewById(R.id.product_detail_title_container);

                if (titleContainer != null)
                    act.titleHeight = titleContainer.getHeight();

                return;
            }

            case 1: {
                final DetailActivity activity = host;

                if (activity.descriptionText != null) {
                    // Three lines or fewer fit, so the label is hidden and the text is left whole.
                    if (activity.descriptionText.getLineCount() <= 3)
                        activity.readMoreLabel.setVisibility(View.GONE);
                    else {
                        // cut the description after its third line and offer "read more"
                        final int end = activity.descriptionText
                                .getLayout()
                                .getLineEnd(2); // 3rd line

                        // getLineEnd(2) is the offset just past the third line; if the lines end
                        // at 38, 80 and 121, sub holds characters 0 to 120 and the rest is dropped
                        // from the view.
                        final String sub = activity.descriptionText
                                .getText()
                                .subSequence(0, end)
                                .toString();

                        activity.descriptionText.setText(sub);
                        activity.readMoreLabel.setVisibility(View.VISIBLE);
                    }
                }

                return;
            }

            default: {
                final DetailActivity activity = host;
                // Any running SKU request is cancelled before a new one is stored in skuTask.
                BaseDrawerActivity.cancelQuietly(activity.skuTask);
                // These are the same five controls that DetailCheckedListener disables when the
                // premium choice changes.
                activity.premiumSwitch.setEnabled(true);
                activity.wishButton.setEnabled(true);
                activity.addToCartButton.setEnabled(true);
                activity.notifySubmitButton.setEnabled(true);
                activity.notifyCancelButton.setEnabled(true);
                activity.skuTask = new SkuDetailRequest(activity);
                activity.skuTask.setListener(activity.skuCallback);
                // The params are the product id, the spinner's selected position (-1 when nothing
                // is selected), a fixed 1 and the current premium choice; mProductDetail must be
                // non-null here.
                activity.skuTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new Map[]{
                                SkuDetailRequest.buildParams(
                                        activity.mProductDetail.id,
                                        activity.skuSpinner.getSelectedItemPosition(),
                                        1,
                                        activity.mProductDetail.willJoinPremium
                                )
                        }
                );
                return;
            }
        }
    }

    public final int type;
    public final DetailActivity host;
}
