/*
 * Checks the all-reviews screen reached through a deep link: its paging, and votes that need
 * sign-in first and then update counts and highlighting. The votes are kept by the server, so a
 * new screen instance shows the same counts.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailReviewActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Advances a second and follows the next started activity, repeating until none starts; it
     * returns the last activity reached, or null if the splash started nothing.
     */
    static Activity openLink(String link) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Activity screen = null;
        for (Activity next; ; screen = next) {
            AppTestSupport.advance(1000);
            if ((next = AppTestSupport.followStartedActivity()) == null) return screen;
        }
    }

    static String count(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allReviewsArePagedAndVotesSignInFirstThenLightUpAndMoveTheCounts() throws Exception {
        Activity reviews = openLink("tomec://store.example/shop/reviews/" + DetailActivityTest.ARIA);
        assertTrue(reviews instanceof DetailReviewActivity);
        ListView list = reviews.findViewById(R.id.product_reviews);
        // five reviews come in pages of four, after the header row; the footer goes with the last page
        assertEquals(6, list.getAdapter().getCount());

        // Child 2 is the second review, because child 0 is the header row.
        View second = list.getChildAt(2);
        assertEquals("Second one", count(second, R.id.review_title));
        // A guest's vote starts the login; signIn completes it, and the pending positive vote is
        // applied, raising the count to 2.
        second.findViewById(R.id.review_positive_container).performClick();
        DetailActivityTest.signIn(reviews);
        assertEquals("2", count(second, R.id.review_positive));
        assertEquals(1f, second.findViewById(R.id.review_positive_container).getAlpha(), 0f);

        // A negative vote on the same review moves the vote: positive falls back to 1 and negative
        // rises to 1.
        second.findViewById(R.id.review_negative_container).performClick();
        AppTestSupport.settle();
        assertEquals("1", count(second, R.id.review_positive));
        assertEquals("1", count(second, R.id.review_negative));
        assertEquals(1f, second.findViewById(R.id.review_negative_container).getAlpha(), 0f);

        // A new instance built from the same intent reloads from the server, so matching counts
        // show the votes were stored there.
        Activity again = Robolectric.buildActivity(DetailReviewActivity.class, reviews.getIntent()).setup().get();
        AppTestSupport.settle();
        View row = ((ListView) again.findViewById(R.id.product_reviews)).getChildAt(2);
        assertEquals("1", count(row, R.id.review_positive));
        assertEquals("1", count(row, R.id.review_negative));
    }
}
