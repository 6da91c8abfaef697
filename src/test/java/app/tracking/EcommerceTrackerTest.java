package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import app.base.BaseDrawerActivity;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;
import com.cyvitix.ec.activity.MenuListActivity;
import com.cyvitix.ec.activity.WebViewActivity;
import com.cyvitix.ec.fragment.CustomWebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EcommerceTrackerTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Returns the Tracker messages logged since the last clear and then clears the log, so each
     * call sees only the events of the step before it.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) events.add(item.msg);
        ShadowLog.clear();
        return events;
    }

    @Test
    public void productsOpenedFromTheOrdersPageCountInItsFunnelUntilItCloses() throws Exception {
        BaseDrawerActivity host = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        // Drops the events the host logged while being set up, so the first read holds only those
        // of opening the orders URL.
        ShadowLog.clear();
        host.openUrl("https://store.example/orders", null);
        ActivityController<WebViewActivity> ordersScreen = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity orders = ordersScreen.get();
        assertTrue(events().contains("event Order / Click /  / 1"));

        WebView view = ((CustomWebViewFragment) orders.getFragmentManager().findFragmentById(R.id.webview)).getWebView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://store.example/shop/5f1a0c000000000000000002");
        assertTrue(AppTestSupport.followStartedActivity() instanceof DetailActivity);
        List<String> events = events();
        assertTrue(events.toString(), events.contains("event Product / Open / 5f1a0c000000000000000002 / null"));
        assertTrue(events.toString(), events.contains("event Order / Select Product /  / 1"));

        // The orders screen is destroyed before the next product open, and that open is made from
        // the host rather than from the orders web view.
        ordersScreen.pause().stop().destroy();
        host.openUrl("https://store.example/shop/5f1a0c000000000000000003", null);
        AppTestSupport.followStartedActivity();
        events = events();
        assertTrue(events.toString(), events.contains("event Product / Open / 5f1a0c000000000000000003 / null"));
        assertFalse(events.toString(), events.contains("event Order / Select Product /  / 1"));
    }
}
