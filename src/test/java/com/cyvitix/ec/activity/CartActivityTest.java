/*
 * Checks the cart screen opened from the drawer of a LicenseActivity. Its web view loads the cart
 * page, and the back key walks the web view history and then stops calling goBack. An x-tomec cart
 * message sets the toolbar product count without reloading the page. x-tomec ga messages for a
 * transaction and an item are logged under Tracker as checkout and sales events, and as commands
 * with a USD currency code.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.base.BaseDrawerActivity;
import app.drawer.NavigationDrawerAdapter;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void cartPageFromTheDrawerWalksBackUpdatesTheBadgeAndRecordsThePurchase() throws Exception {
        BaseDrawerActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        license.onNavigationDrawerItemSelected(NavigationDrawerAdapter.MenuLookup.INSTANCE.indexOfTitle(license.getString(R.string.menu_cart)));
        Activity cart = AppTestSupport.followStartedActivity();
        WebView view = WebViewActivityTest.webView(cart);
        assertEquals("https://store.example/cart", shadowOf(view).getLastLoadedUrl());

        // Two history entries give the web view exactly one step to go back.
        shadowOf(view).pushEntryToHistory("https://store.example/cart");
        shadowOf(view).pushEntryToHistory("https://store.example/cart/m/index");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(cart.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(cart.isFinishing());
        // The second back finds no earlier entry, so goBack is not called again.
        cart.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // Loading the page first gives a last loaded URL that the cart message must leave
        // unchanged.
        view.loadUrl("https://store.example/cart/m/index");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The json parameter is URL-encoded. Its array holds the message name followed by values,
        // here a count of 3 that then appears on the toolbar badge.
        assertTrue(client.shouldOverrideUrlLoading(view, "x-tomec://cart?json=" + Uri.encode("[\"cart\",3,4500]")));
        AppTestSupport.settle();
        assertEquals("3", ((TextView) cart.findViewById(R.id.tool_bar_product_num)).getText().toString());
        assertEquals("https://store.example/cart/m/index", shadowOf(view).getLastLoadedUrl());

        ShadowLog.clear();
        client.shouldOverrideUrlLoading(view, "x-tomec://ga?json=" + Uri.encode("[\"_addTrans\",\"T7\",\"EC Shop\",100,8,5]"));
        client.shouldOverrideUrlLoading(view, "x-tomec://ga?json=" + Uri.encode("[\"_addItem\",\"T7\",\"SKU-2\",\"Aria\",\"Figures\",50,2]"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) logged.add(item.msg);
        assertTrue(logged.toString(), logged.contains("event Cart / Check Out /  / 1"));
        // The sales value 113.0 is the _addTrans revenue 100 plus tax 8 plus shipping 5.
        assertTrue(logged.toString(), logged.contains("event Cart / Sales /  / 113.0"));
        assertTrue(logged.toString(), logged.contains("command {\"command\":\"_addTrans\",\"transaction_id\":\"T7\",\"affiliation\":\"EC Shop\","
                + "\"revenue\":100,\"tax\":8,\"shipping\":5,\"currency_code\":\"USD\"}"));
        assertTrue(logged.toString(), logged.contains("command {\"command\":\"_addItem\",\"transaction_id\":\"T7\",\"name\":\"Aria\","
                + "\"sku\":\"SKU-2\",\"category\":\"Figures\",\"price\":50,\"quantity\":2,\"currency_code\":\"USD\"}"));
    }
}
