/*
 * Drives SplashActivity with different launch intents and checks what the launch does: the events
 * it logs under the Tracker tag, the service and screen it starts, how it passes on and routes a
 * link, and how it handles a stored session. Every test goes through launch, which requires the
 * splash screen to be finishing. The next started activity is then followed or inspected. The
 * @Before method starts the server whose title conversions the launch applies.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.tracking.PrefsStore;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.service.RegistrationIntentService;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String PRODUCT = "5f1a0c000000000000000001";

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Builds and sets up SplashActivity with the given intent, advances the clock one second so
     * its delayed work runs, and fails unless the splash screen is finishing by then.
     */
    private static Activity launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AppTestSupport.advance(1000);
        assertTrue(splash.isFinishing());
        return splash;
    }

    /**
     * Reads tracked events from the log messages under the Tracker tag, in logged order. The tests
     * match the "event A / B / C / D" message form, where unset parts show as null.
     */
    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) events.add(item.msg);
        return events;
    }

    @Test
    public void launcherOpensHomeWithTheCategoryTabsAndTheFirstTabsProducts() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(trackedEvents().contains("event Home / Open / Launch / null"));
        // The launch must start RegistrationIntentService before any screen is followed.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the server's title conversions replace the ones of the assets
        assertEquals(" \\| Shop$", ECApplication.titleConversions.get(0));

        Activity home = AppTestSupport.followStartedActivity();
        assertTrue(home instanceof HomeActivity);
        // The home screen needs another second after it is followed before its category tabs and
        // the first tab's products are shown.
        AppTestSupport.advance(1000);
        assertEquals(Arrays.asList("Featured", "New arrivals", "Figures", "Goods", "Books", "Pick for me"),
                AppTestSupport.visibleTexts(home.findViewById(R.id.product_list_tab)));
        List<String> list = AppTestSupport.visibleTexts(home.findViewById(R.id.product_list));
        assertTrue(list.toString(), list.contains("Winter figure fair"));
        assertTrue(list.toString(), list.contains("Aria 1/7 scale figure"));
    }

    @Test
    public void aStoredSessionThatCannotBeDecryptedIsClearedAndLoggedOut() {
        // Builds a signed-in state: a login flag, a user name, a 40-byte stored token and a
        // current access token. It then launches with a plain main intent. Afterwards the login
        // state, the userName key, the token key and the access token must all be gone.
        PrefsStore.writeBoolean("login", true);
        PrefsStore.writeString("userName", "Alice Example");
        PrefsStore.saveToken(new byte[40]);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-alice-token"));
        launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(ECApplication.isLoggedIn());
        assertFalse(PrefsStore.hasKey("userName"));
        assertFalse(PrefsStore.hasKey("token"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aLinkIsPassedToHomeAndRoutedToItsScreenAndItsCampaignSaved() throws Exception {
        String link = "tomec://store.example/shop/" + PRODUCT + "?utm_campaign=winter";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The link's utm_campaign value is saved under wakeupUTMCampaign, and a view link is
        // tracked with MobileSite as its source.
        assertEquals("winter", PrefsStore.readString("wakeupUTMCampaign"));
        assertTrue(trackedEvents().contains("event Home / Open / MobileSite / null"));

        Activity home = AppTestSupport.followStartedActivity();
        // The whole link, query included, reaches home as the shopUrl extra. Home then starts
        // DetailActivity with the product id taken from the link's path.
        assertEquals(link, home.getIntent().getStringExtra("shopUrl"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PRODUCT, detail.getStringExtra("product_id"));
    }

    @Test
    public void openingAPushIsTrackedWithItsCampaign() {
        // The Launched extra becomes the source of the first Open event, and the link's campaign
        // is tracked as a separate Open event.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tomec://store.example/?utm_campaign=winter"))
                .putExtra("Launched", "Push Nortification"));
        List<String> events = trackedEvents();
        assertTrue(events.toString(), events.contains("event Home / Open / Push Nortification / null"));
        assertTrue(events.toString(), events.contains("event Open / winter / null / null"));
    }
}
