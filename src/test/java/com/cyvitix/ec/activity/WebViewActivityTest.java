/*
 * Robolectric tests of the in-app web view screens. An app-scheme link routed through
 * ECApplication.routeUri opens an https page with an app header and mixed content refused, and the
 * page title sets the toolbar. Product links open native screens, and a login link signs the user
 * in and then loads the path named in its r parameter. The terms link on the login screen opens a
 * pop-up web view that its close icon finishes. The web view client is driven directly through
 * Robolectric shadows, and no real pages are fetched.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.fragment.CustomWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    static WebView webView(Activity activity) {
        // The fragment is looked up through the platform fragment manager in the R.id.webview
        // slot. An activity without that fragment makes this call throw.
        return ((CustomWebViewFragment) activity.getFragmentManager().findFragmentById(R.id.webview)).getWebView();
    }

    @Test
    public void pageLoadsWithTitleRoutesAppLinksAndSignsInThroughItsLoginLink() throws Exception {
        Activity host = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // routeUri returns true when it handles the link. The tomec link should open a web
        // activity that loads the same host and path over https.
        assertTrue(ECApplication.routeUri(host, "tomec://store.example/orders", "Orders", false, false, true));
        Activity web = AppTestSupport.followStartedActivity();
        WebView view = webView(web);
        assertEquals("https://store.example/orders", shadowOf(view).getLastLoadedUrl());
        // The load must carry an X-TOM-Application header whose value begins with "Android".
        assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().get("X-TOM-Application").startsWith("Android"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // An anonymous WebView with a fixed title is passed to onPageFinished. The " | EC Shop"
        // suffix must be dropped, leaving "Your orders" in the toolbar.
        shadowOf(view).getWebViewClient().onPageFinished(new WebView(web) {
            @Override
            public String getTitle() {
                return "Your orders | EC Shop";
            }
        }, "https://store.example/orders");
        assertEquals("Your orders", ((TextView) web.findViewById(R.id.tool_bar_title)).getText().toString());

        // A /shop/ product path is taken over (the call returns true) and opens DetailActivity
        // instead of loading in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://store.example/shop/5f1a0c000000000000000002"));
        assertTrue(AppTestSupport.followStartedActivity() instanceof DetailActivity);

        // The login path opens LoginActivity. After sign-in finishes that screen, its result is
        // passed back to the web activity by hand, and the view then loads /orders/42, taken from
        // the r parameter, on the same host.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://store.example/login?r=/orders/42"));
        Activity login = AppTestSupport.followStartedActivity();
        assertTrue(login instanceof LoginActivity);
        AppTestSupport.signIn(login, "alice@example.com", "alice-pass");
        assertTrue(login.isFinishing());
        ShadowActivity shadow = shadowOf(login);
        shadowOf(web).receiveResult(login.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("https://store.example/orders/42", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void termsFromTheLoginScreenOpenInAPopUpThatItsCloseIconFinishes() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView footer = login.findViewById(R.id.login_footer_text);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) footer.getText())
                .getSpans(0, footer.getText().length(), android.text.style.ClickableSpan.class);
        // The first clickable span in the login footer is expected to be the terms link.
        links[0].onClick(footer);
        Activity popUp = AppTestSupport.followStartedActivity();
        assertTrue(popUp instanceof PopUpWebViewActivity);
        assertEquals("https://store.example/tos", shadowOf(webView(popUp)).getLastLoadedUrl());
        android.view.ViewGroup toolbar = popUp.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton in the toolbar is clicked, including the close icon.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(popUp.isFinishing());
    }
}
