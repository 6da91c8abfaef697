/*
 * Opens MenuListActivity for a given menuType and taps its rows, checking which screen each row
 * starts and which URL that screen's web view loads. The About Us menu opens web pages and a
 * bundled licence page. The setting menu's first tap goes through the login screen before its page
 * opens.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuListActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static ListView open(String menuType) {
        Activity menu = Robolectric.buildActivity(MenuListActivity.class, new Intent().putExtra("menuType", menuType)).setup().get();
        return menu.findViewById(R.id.menu_list);
    }

    /**
     * Passes the row index as both position and id, and uses the list's child at that index as the
     * row view, so a tapped row must be on screen.
     */
    private static void tap(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void aboutUsRowsOpenTheirPagesAndTheLicencePage() throws Exception {
        ListView list = open("aboutUs");
        assertEquals(Arrays.asList("About Us", "Our Promise", "Terms of Use", "Privacy Policy", "Licenses"), AppTestSupport.visibleTexts(list));
        tap(list, 2);
        Activity page = AppTestSupport.followStartedActivity();
        assertTrue(page instanceof WebViewActivity);
        // Row 2, Terms of Use, loads the tos page in a WebViewActivity. Row 4, Licenses, opens
        // LicenseActivity on the bundled license asset.
        assertEquals("https://store.example/tos", shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl());

        tap(list, 4);
        Activity licence = AppTestSupport.followStartedActivity();
        assertTrue(licence instanceof LicenseActivity);
        assertEquals("file:///android_asset/html/license.html", shadowOf(WebViewActivityTest.webView(licence)).getLastLoadedUrl());
    }

    @Test
    public void settingRowsOpenTheirSignedInPageAfterSignIn() throws Exception {
        ListView list = open("setting");
        tap(list, 0);
        Activity login = AppTestSupport.followStartedActivity();
        assertTrue(login instanceof LoginActivity);
        // Signing in from the login screen that row 0 opened finishes that screen and starts the
        // settings page in AuthenticatedWebViewActivity. Once signed in, row 1 opens its page
        // directly.
        Activity page = AppTestSupport.signIn(login, "alice@example.com", "alice-pass");
        assertTrue(login.isFinishing());
        assertTrue(page instanceof AuthenticatedWebViewActivity);
        assertEquals("https://store.example/settings", shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl());

        tap(list, 1);
        page = AppTestSupport.followStartedActivity();
        assertTrue(page instanceof AuthenticatedWebViewActivity);
        assertEquals("https://store.example/settings/password", shadowOf(WebViewActivityTest.webView(page)).getLastLoadedUrl());
    }
}
