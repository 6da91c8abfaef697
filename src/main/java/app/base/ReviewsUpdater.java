package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawer.ReviewAdapter;
import app.feature.ProductDetail;
import app.feature.Review;
import app.request.BaseRequest.ApiEvent;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies an API response to a {@link DetailActivity}: mode 0 binds a product SKU,
 * any other mode fills in the review summary.
 */
public final class ReviewsUpdater implements Runnable {

    /**
     * Mode 0 binds a SKU response; every other value fills in the review summary.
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
                // A failed SKU response leaves the screen unchanged.
                if (skuEvent.success) {
                    DetailActivity.resetHeader(detailActivity);
                    detailActivity.skuJson = String.valueOf(skuEvent.json);
                    ProductDetail productSku = ProductDetail.fromJson(skuEvent.json);
                    detailActivity.skuIndex = productSku.skuNum;
                    // The SKU is cached under its number before binding, and the same number is
                    // then used as the selector position.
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
                DetailActivity detailActivity2 = this.activity;
                // A failed reviews response changes nothing on screen.
                if (!reviewsEvent.success) {
                    JSONObject errorJson = reviewsEvent.json;
                    if (errorJson != null) {
                        errorJson.optString("message");
                        return;
                    }
                    return;
                }
                JSONObject json = reviewsEvent.json;
                // Nothing is touched unless the body and both review views exist.
                if (json != null && detailActivity2.reviewsContainer != null && detailActivity2.reviewTitleContainer != null) {
                    detailActivity2.reviewList.post(new DetailTitleRunnable(detailActivity2, 0));
                    ViewGroup viewGroup = detailActivity2.reviewList;
                    // Cleared before refilling, so a repeated response does not stack duplicate
                    // review rows.
                    viewGroup.removeAllViews();
                    int optInt = json.optInt("totalCount", 0);
                    // A missing or zero totalCount hides both the title and the section.
                    if (optInt <= 0) {
                        View view = detailActivity2.reviewTitleContainer;
                        view.setVisibility(View.GONE);
                        View view2 = detailActivity2.reviewsContainer;
                        view2.setVisibility(View.GONE);
                        return;
                    }
                    View view3 = detailActivity2.reviewTitleContainer;
                    view3.setVisibility(View.VISIBLE);
                    View view4 = detailActivity2.reviewsContainer;
                    view4.setVisibility(View.VISIBLE);
                    ReviewAdapter reviewAdapter = new ReviewAdapter(0, detailActivity2);
                    JSONArray optJSONArray = json.optJSONArray("reviews");
                    // Show at most the first three reviews.
                    int index = 0;
                    // Stops after three entries or at the first index without an object, whichever
                    // comes first. Five reviews give three rows; one review gives one row; no
                    // reviews array gives none.
                    while (true) {
                        if (index >= 3) {
                            break;
                        } else if (optJSONArray == null || optJSONArray.optJSONObject(index) == null) {
                            break;
                        } else {
                            reviewAdapter.add(Review.fromJson(optJSONArray.optJSONObject(index)));
                            index++;
                        }
                    }
                    // count is the last adapter position. An empty adapter gives -1, so no rows
                    // are added.
                    int count = reviewAdapter.getCount() - 1;
                    if (count >= 0) {
                        int position = 0;
                        while (true) {
                            detailActivity2.reviewList.addView(
                                    reviewAdapter.getView(position, null, detailActivity2.reviewList));
                            if (position == count) {
                                break;
                            }
                            position++;
                        }
                    }
                    // org.json returns NaN when average_stars is absent. Each star's drawable is
                    // chosen from its index and this average.
                    double optDouble = json.optDouble("average_stars");
                    int length = detailActivity2.rateStars.length;
                    for (int star = 0; star < length; star++) {
                        ImageView imageView = detailActivity2.rateStars[star];
                        imageView.setImageResource(Review.getStarDrawable(star, optDouble, true));
                    }
                    TextView textView = detailActivity2.reviewViewAll;
                    String string = detailActivity2.getString(R.string.product_detail_reviews_view_all);
                    // Both labels get totalCount as their only format argument, not the number of
                    // rows shown. With 12 reviews, 12 is shown while at most three rows appear.
                    String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(optInt)}, 1));
                    textView.setText(format);
                    TextView textView2 = detailActivity2.reviewSeeAllText;
                    String string2 = detailActivity2.getString(R.string.product_detail_reviews_see_all);
                    String format2 = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf(optInt)}, 1));
                    textView2.setText(format2);
                    return;
                }
                return;
        }
    }
}
