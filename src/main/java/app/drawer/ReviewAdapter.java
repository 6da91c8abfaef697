/*
 * Renders review rows in one of two layouts picked by viewType. The short row shows a merged title
 * and body, stars and the user name. The detailed row adds the body, posted date, vote counts and
 * vote buttons. Each row's views are cached in a ReviewViewHolder, stored as the row's tag and
 * reused when the list recycles a row. In the detailed layout the vote containers carry the same
 * holder as their tag, and holder.review is rebound each time, so the shared click listeners can
 * read which review was tapped.
 */
package app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.feature.Review;

import app.tracking.FontProvider;

import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

public final class ReviewAdapter extends ArrayAdapter<Review> {

    /**
     * Attached to each vote container only when a detailed row is inflated, so these must be set
     * before the list first asks for views; recycled rows keep the listener they got then.
     */
    public View.OnClickListener positiveClickListener;
    public View.OnClickListener negativeClickListener;

    /**
     * View type - 0 = short, anything else = detailed body.
     */
    public int viewType;

    public final class ReviewViewHolder {
        public Review review;
        public ImageView[] rateStars = new ImageView[5];

        public TextView titleView;
        public TextView bodyView;
        public TextView userNameView;
        public View positiveContainer;
        public TextView positiveCountView;
        public View negativeContainer;
        public TextView negativeCountView;

        public boolean voted = false;

        /**
         * True when the holder lacks a review or any vote view; holders built for short rows never
         * set these, so they always report true.
         */
        public final boolean isIncomplete() {
            return review == null
                    || positiveContainer == null || positiveCountView == null
                    || negativeContainer == null || negativeCountView == null;
        }
    }

    public LayoutInflater inflater;

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // viewType is fixed at construction, so a recycled row always has the layout this branch
        // expects and its tag is a ReviewViewHolder.
        if (viewType == 0) {
            Review review = getItem(position);
            ReviewViewHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.row_short_review, null);

                holder = new ReviewViewHolder();
                holder.titleView = v.findViewById(R.id.review_title);
                holder.rateStars[0] = v.findViewById(R.id.rate_start_1);
                holder.rateStars[1] = v.findViewById(R.id.rate_start_2);
                holder.rateStars[2] = v.findViewById(R.id.rate_start_3);
                holder.rateStars[3] = v.findViewById(R.id.rate_start_4);
                holder.rateStars[4] = v.findViewById(R.id.rate_start_5);
                holder.userNameView = v.findViewById(R.id.review_user_name);

                holder.titleView.setTypeface(FontProvider.regular);
                holder.userNameView.setTypeface(FontProvider.regular);

                v.setTag(holder);
            } else {
                holder = (ReviewViewHolder) v.getTag();
            }

            // Joins title and body and turns each tab or line break into one space; for example,
            // title "Nice" and body "Soft\r\nwarm" give "Nice Soft warm".
            holder.titleView.setText((review.title + " " + review.body).replaceAll("(\\t|\\r?\\n)", " "));

            // Each of the five star views gets its drawable from Review.getStarDrawable, using its
            // index and the review's star count.
            for (int i = 0; i < holder.rateStars.length; i++) {
                holder.rateStars[i].setImageResource(Review.getStarDrawable(i, review.stars, false));
            }
            String title = String.format(ECApplication.instance.getString(R.string.product_detail_reviews_short_user_name), review.userName);
            holder.userNameView.setText(title);

        } else {
            Review review = getItem(position);
            ReviewViewHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.row_review, null);

                holder = new ReviewViewHolder();
                holder.titleView = v.findViewById(R.id.review_title);
                holder.rateStars[0] = v.findViewById(R.id.rate_start_1);
                holder.rateStars[1] = v.findViewById(R.id.rate_start_2);
                holder.rateStars[2] = v.findViewById(R.id.rate_start_3);
                holder.rateStars[3] = v.findViewById(R.id.rate_start_4);
                holder.rateStars[4] = v.findViewById(R.id.rate_start_5);
                holder.userNameView = v.findViewById(R.id.review_user_name);
                holder.bodyView = v.findViewById(R.id.review_body);
                holder.positiveCountView = v.findViewById(R.id.review_positive);
                holder.negativeCountView = v.findViewById(R.id.review_negative);

                holder.titleView.setTypeface(FontProvider.medium);
                holder.userNameView.setTypeface(FontProvider.regular);
                holder.bodyView.setTypeface(FontProvider.regular);
                holder.positiveCountView.setTypeface(FontProvider.regular);
                holder.negativeCountView.setTypeface(FontProvider.regular);

                holder.positiveContainer = v.findViewById(R.id.review_positive_container);
                holder.positiveContainer.setTag(holder);
                holder.positiveContainer.setOnClickListener(positiveClickListener);
                holder.negativeContainer = v.findViewById(R.id.review_negative_container);
                holder.negativeContainer.setTag(holder);
                holder.negativeContainer.setOnClickListener(negativeClickListener);

                v.setTag(holder);
            } else {
                holder = (ReviewViewHolder) v.getTag();
            }

            // Refreshed on every bind because the vote containers' tag is this holder, which may
            // be reused for another review.
            holder.review = review;

            holder.titleView.setText(review.title);

            for (int i = 0; i < holder.rateStars.length; i++) {
                holder.rateStars[i].setImageResource(Review.getStarDrawable(i, review.stars, false));
            }

            // The detailed row formats both the user name and the posted date into its string
            // resource, while the short row uses the name only.
            String title = String.format(ECApplication.instance.getString(R.string.product_detail_reviews_user_name), review.userName, review.getFormattedPostedAt());

            holder.userNameView.setText(title);

            holder.bodyView.setText(review.body);
            holder.positiveCountView.setText(String.valueOf(review.positiveCount));
            holder.negativeCountView.setText(String.valueOf(review.negativeCount));

            // Unset states are dimmed to 0.195 opacity; the positive container follows
            // votedPositive and the negative one follows votedNegative.
            if (review.votedPositive) {
                holder.positiveContainer.setAlpha(1f);
            } else {
                holder.positiveContainer.setAlpha(0.195f);
            }
            if (review.votedNegative) {
                holder.negativeContainer.setAlpha(1f);
            } else {
                holder.negativeContainer.setAlpha(0.195f);
            }

        }
        return v;
    }

    public ReviewAdapter(int viewType, Context context) {
        // Layout id 0 is passed because getView inflates its own layouts and never uses the
        // ArrayAdapter's resource.
        super(context, 0);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewType = viewType;
    }
}
