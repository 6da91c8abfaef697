/*
 * Parses a product review from JSON and formats it for display. Missing strings become empty
 * strings, not null. getFormattedPostedAt turns the stored UTC timestamp into a local medium date.
 * getStarDrawable picks the full, half or empty star icon for each position in a rating row.
 */
package app.feature;

import com.cyvitix.ec.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public final class Review {
    public String id;
    public String userName;
    public double stars;
    public String title;
    public String body;
    public int positiveCount;
    public int negativeCount;
    public String postedAt;
    public boolean votedPositive = false;
    public boolean votedNegative = false;

    public static Review fromJson(JSONObject jsonObject) {
        Review review = new Review();
        if(jsonObject == null) return review;

        // optString returns "" for a missing key, so these string fields are empty rather than
        // null after parsing.
        review.id = jsonObject.optString("id");

        JSONObject userObject = jsonObject.optJSONObject("user");
        if(userObject != null) {
            userObject.optString("id"); //unused;
            review.userName = userObject.optString("name");
            userObject.optString("user_name"); //unused;
        }

        jsonObject.optString("product"); //unused;
        // optDouble gives NaN when "stars" is missing or not numeric. With NaN, getStarDrawable
        // shows every star grey.
        review.stars = jsonObject.optDouble("stars");
        review.title = jsonObject.optString("title");
        review.body = jsonObject.optString("body");

        JSONObject feedbackObject = jsonObject.optJSONObject("feedback");
        if(feedbackObject != null) {
            feedbackObject.optInt("score"); //unused;
            // Counts stay 0 when "feedback" is missing.
            review.positiveCount = feedbackObject.optInt("positive");
            review.negativeCount = feedbackObject.optInt("negative");
        }

        review.postedAt = jsonObject.optString("posted_at");
        return review;
    }

    public String getFormattedPostedAt() {
        // The trailing Z is a quoted literal, not a zone pattern, so the zone is set to UTC
        // explicitly. A format is built per call because SimpleDateFormat holds mutable state.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // postedAt must be non-null. Text in any other shape, including "", throws
            // ParseException and yields "".
            Date date = dateFormat.parse(this.postedAt);
            // Formats in the device's default locale and time zone, so a late UTC time can show as
            // a different local day.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * pos is the zero-based star position. For a value of 3.5, positions 0 to 2 are full, 3 is
     * half (3.5 > 3 but < 4), and 4 is grey.
     */
    public static int getStarDrawable(int pos, double val, boolean isDetail) {
        if (val >= pos+1) return (isDetail ? R.drawable.ic_star_rate_yellow_48dp : R.drawable.ic_star_rate_yellow_36dp);
        if (val >  pos  ) return (isDetail ? R.drawable.ic_star_half_yellow_48dp : R.drawable.ic_star_half_yellow_36dp);
        return (isDetail ? R.drawable.ic_star_rate_grey600_48dp : R.drawable.ic_star_rate_grey600_36dp);
    }
}
