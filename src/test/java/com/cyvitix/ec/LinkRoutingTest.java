/*
 * Checks BaseDrawerActivity.openUrl on a MenuListActivity host. Each link in a table must be
 * handled and must start the named activity of com.cyvitix.ec.activity, with the named string
 * extra where one is given. Links to wishlist, history and x-notifications go to LoginActivity
 * with the link passed as url. Logout and the bare shop path are handled without starting a
 * screen, and a link to a foreign host is not handled.
 */
package com.cyvitix.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.base.BaseDrawerActivity;

import com.cyvitix.ec.activity.MenuListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void linksOpenTheirScreensAndOtherShopPagesTheWebView() {
        BaseDrawerActivity host = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        // link, screen, an extra it passes and its value
        String[][] routes = {
                {"tomec://store.example/shop/app_features/6b2d0e000000000000000001", "FeatureExtendActivity", "id", "6b2d0e000000000000000001"},
                {"https://store.example/shop/5f1a0c000000000000000001", "DetailActivity", "product_id", "5f1a0c000000000000000001"},
                {"tomec://store.example/wishlist", "LoginActivity", "url", "tomec://store.example/wishlist"},
                {"tomec://store.example/history", "LoginActivity", "url", "tomec://store.example/history"},
                {"https://store.example/cart", "CartActivity", null, null},
                {"tomec://store.example/shop/label/free%20shipping", "LabelActivity", "label", "free shipping"},
                {"tomec://store.example/shop/reviews/5f1a0c000000000000000003", "DetailReviewActivity", "product_id", "5f1a0c000000000000000003"},
                {"tomec://store.example/search?mode=shop&keyword=aria", "SearchResultActivity", "keyword", "aria"},
                {"tomec://store.example/search?mode=shop", "SearchActivity", null, null},
                {"tomec://store.example/x-notifications", "LoginActivity", "url", "tomec://store.example/x-notifications"},
                {"tomec://store.example/x-latest-product-reviews", "LatestProductReviewsActivity", null, null},
                {"tomec://store.example/x-licenses", "LicenseActivity", null, null},
                {"tomec://store.example/?utm_campaign=winter", "HomeActivity", null, null},
                {"https://store.example/orders/42", "WebViewActivity", "url", "https://store.example/orders/42"},
                {"https://store.example/login?r=/orders", "LoginActivity", null, null},
        };
        for (String[] route : routes) {
            // openUrl returns true when it handles the link, and every row of the table must be
            // handled.
            assertTrue(route[0], host.openUrl(route[0], null));
            AppTestSupport.settle();
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // activity its own link started. The final null check then shows that the last three
            // links started none.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(route[0], "com.cyvitix.ec.activity." + route[1], started.getComponent().getClassName());
            if (route[2] != null) assertEquals(route[0], route[3], started.getStringExtra(route[2]));
        }
        assertTrue(host.openUrl("https://store.example/logout", null));
        assertTrue(host.openUrl("https://store.example/shop/", null));
        assertFalse(host.openUrl("https://other.example/", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
