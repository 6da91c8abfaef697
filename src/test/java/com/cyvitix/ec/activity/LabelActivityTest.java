/*
 * Checks that tapping the label chip on a product page opens LabelActivity, which lists the
 * products carrying that label. The product page is reached through a view link passed to
 * AppTestSupport.startFrom after the server has been started. The list is read back through the
 * titles helper.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {
    /**
     * Collects the first text of each product cell, so the list is compared by title alone and
     * other texts in a cell, such as prices, are ignored.
     */
    static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (List<String> cell : AppTestSupport.cellTexts(list.findViewById(R.id.product_list))) titles.add(cell.get(0));
        return titles;
    }

    @Test
    public void aSkuLabelOfTheProductPageListsTheProductsWithThatLabel() throws Exception {
        AppTestSupport.startServer();
        Activity detail = AppTestSupport.startFrom(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tomec://store.example/shop/5f1a0c000000000000000006")));
        ViewGroup labels = detail.findViewById(R.id.product_detail_labels);
        assertEquals(Arrays.asList("Sale"), AppTestSupport.visibleTexts(labels));

        labels.getChildAt(0).performClick();
        Activity label = AppTestSupport.followStartedActivity();
        // Advancing the clock by 1000 ms lets the work posted by the new label screen run before
        // its list is read.
        AppTestSupport.advance(1000);
        assertTrue(label instanceof LabelActivity);
        assertEquals(Arrays.asList("Aria 1/7 scale figure", "Starship Vega vol. 1", "Logo T-shirt", "Sleepy cat prize figure"),
                titles(label));
    }
}
