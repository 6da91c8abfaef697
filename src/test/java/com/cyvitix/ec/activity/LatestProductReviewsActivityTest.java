/*
 * Opens the latest-product-reviews screen through a link and checks two things: that it shows a
 * review text next to a product name, and that tapping a row's grid box starts DetailActivity with
 * that product's id extra. The @Before method starts the server before each test.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatestProductReviewsActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void latestReviewsListProductsWithTheirReviewAndATapOpensTheProduct() throws Exception {
        Activity latest = DetailReviewActivityTest.openLink("tomec://store.example/x-latest-product-reviews");
        assertTrue(latest instanceof LatestProductReviewsActivity);
        RecyclerView list = latest.findViewById(R.id.product_list);
        List<String> texts = AppTestSupport.visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Stunning", "Skyline art book")));

        // Clicks the product_grid_box inside the second visible row. The resulting intent is only
        // inspected from the application shadow and not followed, so no detail screen is created.
        list.getChildAt(1).findViewById(R.id.product_grid_box).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5f1a0c000000000000000009", open.getStringExtra("product_id"));
    }
}
