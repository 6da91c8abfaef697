/*
 * Each instance is a one-shot task that copies one ApiEvent into a DetailActivity's views and
 * caches. For a SKU reply it resets the header, keeps the raw JSON text, parses a SkuDetail,
 * caches it under its skuNum, binds it and moves the spinner to that index. For a reviews reply it
 * rebuilds the review list from at most three entries through a ReviewAdapter, sets the star
 * images from average_stars and fills two labels with totalCount. A zero total hides both review
 * sections. Either branch may post a DetailTitleRunnable, with mode 1 or 0, onto a view to run
 * later.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawer.ReviewAdapter;
import app.feature.SkuDetail;
import app.feature.Review;
import app.request.BaseRequest.ApiEvent;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies an API response to a {@link DetailActivity}: mode 0 binds a product SKU,
 * any other mode fills in the review summary.
 */
public final class ReviewsUpdater implements Runnable {

    /**
     * 0 selects the SKU branch; any other value selects the reviews branch.
     */
    public final int mode;

    public final ApiEvent event;

    public final DetailActivity activity;

    public ReviewsUpdater(ApiEvent event, DetailActivity activity, int mode) {
        this.mode = mode;
        this.event = event;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ApiEvent skuEvent = this.event;
                DetailActivity detailActivity = this.activity;
                if (skuEvent.success) {
                    DetailActivity.resetHeader(detailActivity);
                    // Stored as text; String.valueOf turns a null json into the string "null".
                    detailActivity.skuJson = String.valueOf(skuEvent.json);
                    SkuDetail productSku = SkuDetail.fromJson(skuEvent.json);
                    // The parsed skuNum becomes the current index and serves as both the cache key
                    // and the spinner position, so cache and spinner stay aligned.
                    detailActivity.skuIndex = productSku.skuNum;
                    detailActivity.skuCache.append(detailActivity.skuIndex, productSku);
                    detailActivity.bindSku(productSku);
                    detailActivity.skuSpinner.setSelection(detailActivity.skuIndex);
                    detailActivity.skuSpinner.setVisibility(View.VISIBLE);
                    // The title runnable is posted only while skuLayoutHeight is zero or below; every
                    // path ends the run here.
                    if (detailActivity.skuLayoutHeight <= 0) {
                        detailActivity.skuLayout.post(new DetailTitleRunnable(detailActivity, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                ApiEvent reviewsEvent = this.event;
                // A failed reply leaves every review view as it was.
                if (!reviewsEvent.success) {
                    JSONObject errorJson = reviewsEvent.json;
                    if (errorJson != null) {
                        errorJson.optString("message");
                        return;
                    }
                    return;
                }
                JSONObject json = reviewsEvent.json;
                // Both review containers must be bound; otherwise the reply changes nothing.
                if (json != null && activity.reviewsContainer != null && activity.reviewTitleContainer != null) {
                    // Posted, not run inline, so the title update happens after this method has
                    // rebuilt the list.
                    activity.reviewList.post(new DetailTitleRunnable(activity, 0));
                    ViewGroup viewGroup = activity.reviewList;
                    // Cleared first so that a repeated reply does not stack new rows on top of
                    // earlier ones.
                    viewGroup.removeAllViews();
                    int totalCount = json.optInt("totalCount", 0);
                    // A missing totalCount reads as 0, so it hides both sections too; the list is
                    // already empty at this point.
                    if (totalCount <= 0) {
                        activity.reviewTitleContainer.setVisibility(View.GONE);
                        activity.reviewsContainer.setVisibility(View.GONE);
                        return;
                    }
                    activity.reviewTitleContainer.setVisibility(View.VISIBLE);
                    activity.reviewsContainer.setVisibility(View.VISIBLE);
                    ReviewAdapter reviewAdapter = new ReviewAdapter(0, activity);
                    JSONArray reviews = json.optJSONArray("reviews");
                    // Show at most the first three reviews.
                    int index = 0;
                    // Stops after three entries or at the first index without an object, whichever
                    // comes first. Five reviews give three rows; one review gives one row; no
                    // reviews array gives none.
                    while (true) {
                        if (index >= 3) {
                            break;
                        } else if (reviews == null || reviews.optJSONObject(index) == null) {
                            break;
                        } else {
                            reviewAdapter.add(Review.fromJson(reviews.optJSONObject(index)));
                            index++;
                        }
                    }
                    // count is the last adapter position. With no reviews it is -1 and no view is
                    // added; with two reviews, positions 0 and 1 are added.
                    int count = reviewAdapter.getCount() - 1;
                    if (count >= 0) {
                        int position = 0;
                        while (true) {
                            activity.reviewList.addView(
                                    reviewAdapter.getView(position, null, activity.reviewList));
                            if (position == count) {
                                break;
                            }
                            position++;
                        }
                    }
                    // optDouble gives NaN when average_stars is missing, and that value goes to
                    // getStarDrawable unchanged.
                    double averageStars = json.optDouble("average_stars");
                    int length = activity.rateStars.length;
                    // Each star image is chosen from its own index and the average, one call per
                    // entry in rateStars.
                    for (int star = 0; star < length; star++) {
                        ImageView imageView = activity.rateStars[star];
                        imageView.setImageResource(Review.getStarDrawable(star, averageStars, true));
                    }
                    TextView textView = activity.reviewViewAll;
                    String string = activity.getString(R.string.product_detail_reviews_view_all);
                    // Both labels use totalCount, not the number of rows shown: 12 reviews give
                    // three rows but both labels read 12.
                    String format = String.format(string, totalCount);
                    textView.setText(format);
                    TextView textView2 = activity.reviewSeeAllText;
                    String string2 = activity.getString(R.string.product_detail_reviews_see_all);
                    String format2 = String.format(string2, totalCount);
                    textView2.setText(format2);
                    return;
                }
                return;
        }
    }
}
