/*
 * Robolectric test of the wish list trends screen, reached from the home drawer after a launcher
 * start. The rows rank products by wish count, with the first row at 52 wishes and the second at
 * 41, and there are ten rows in all. Tapping a row's product box opens that product's
 * DetailActivity.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListTrendsTest {
    @Test
    public void theDrawersTrendsRankTheDaysWishesAndATapOpensTheProduct() throws Exception {
        AppTestSupport.startServer();
        Activity home = AppTestSupport.startFrom(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity trends = AppTestSupport.openFromDrawer(home, R.string.menu_wish_list_trends);
        RecyclerView list = trends.findViewById(R.id.product_list);
        List<List<String>> rows = AppTestSupport.cellTexts(list);
        // Each row reads as rank, wish count, title and price. Only the first three texts of the
        // second row are checked.
        assertEquals(Arrays.asList("1", "52 wishes", "Skyline art book", "$45.0"), rows.get(0));
        assertEquals(Arrays.asList("2", "41 wishes", "Aria 1/7 scale figure"), rows.get(1).subList(0, 3));
        assertEquals(10, rows.size());

        // Adapter position 1 opens "Skyline art book", which is the title of the first row
        // returned by cellTexts. Adapter position 1 therefore holds the top-ranked product.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_box).performClick();
        Activity detail = AppTestSupport.followStartedActivity();
        assertTrue(detail instanceof DetailActivity);
        assertTrue(AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).contains("Skyline art book"));
    }
}
