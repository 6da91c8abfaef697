/*
 * Robolectric test of the install referrer broadcast, which is sent twice with URL-encoded
 * referrers. The first campaign (winter) must stay as the install campaign, the latest (spring)
 * becomes the wake-up campaign, and both are sent to /v2/session/activate.
 */
package com.cyvitix.ec.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.tracking.PrefsStore;

import com.cyvitix.ec.AppTestSupport;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    @Test
    public void installReferrerKeepsTheFirstCampaignAndActivatesTheSessionWithTheLatest() throws Exception {
        ShopServer server = AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dplay%26utm_campaign%3Dwinter"));
        AppTestSupport.settle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_campaign%3Dspring"));
        AppTestSupport.settle();
        assertEquals("winter", PrefsStore.readString("installUTMCampaign"));
        assertEquals("spring", PrefsStore.readString("wakeupUTMCampaign"));
        // The session call must carry the latest campaign as utm_campaign and the first one as
        // install_utm_campaign.
        Map<String, String> sent = server.lastCall("/v2/session/activate");
        assertEquals("spring", sent.get("utm_campaign"));
        assertEquals("winter", sent.get("install_utm_campaign"));
    }
}
