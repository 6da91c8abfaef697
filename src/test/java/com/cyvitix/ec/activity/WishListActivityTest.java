/*
 * Robolectric test of the wish list screen. Opened from home through its launcher, it is signed in
 * via AppTestSupport.signIn and lists the user's wished products. It must drop a row when that
 * row's remove button is tapped, and it must reload after a WishlistAddRequest sent from another
 * activity. The helper titles collects each row's product_title text.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import app.request.WishlistAddRequest;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {
    @Test
    public void theUsersWishListLosesARemovedRowAndReloadsAfterAnAddElsewhere() throws Exception {
        AppTestSupport.startServer();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        WishListActivity.WishListActivityLauncher.start(home);
        // AppTestSupport.signIn signs in on the started activity and returns the wish list
        // activity that the rest of the test reads.
        Activity wishList = AppTestSupport.signIn(AppTestSupport.followStartedActivity(), "alice@example.com", "alice-pass");
        AppTestSupport.settle();
        ViewGroup list = wishList.findViewById(R.id.product_list);
        assertEquals(List.of("Skyline art book", "Night sky hoodie"), titles(list));

        // The row is found by its title rather than its position, so the order of rows does not
        // matter here.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_title);
            if (title != null && title.getText().toString().equals("Skyline art book")) {
                list.getChildAt(i).findViewById(R.id.remove).performClick();
            }
        }
        AppTestSupport.settle();
        assertEquals(List.of("Night sky hoodie"), titles(list));

        // The add is sent from home, not from the wish list, with the ids given both as fields and
        // as the task's parameter map. The list must then show the added figure ahead of the
        // hoodie.
        WishlistAddRequest add = new WishlistAddRequest(home);
        add.productId = "5f1a0c000000000000000001";
        add.skuId = "sk-0101";
        add.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Map.of("product_id", add.productId, "sku_id", add.skuId));
        AppTestSupport.settle();
        assertEquals(List.of("Aria 1/7 scale figure", "Night sky hoodie"), titles(list));
    }

    /**
     * Reads only the list's current child views, and skips children that have no product_title
     * view.
     */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
