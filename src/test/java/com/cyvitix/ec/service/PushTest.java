/*
 * Robolectric test of push messaging. Launching SplashActivity starts RegistrationIntentService,
 * whose handling posts a device token and a device id to /v2/devices, and an instance ID refresh
 * starts registration again. A received message must show exactly one notification, whose tap
 * opens SplashActivity with the message's uri as data and a Launched extra. Each service is built
 * and run by hand through Robolectric.
 */
package com.cyvitix.ec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.activity.SplashActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void launchRegistersTheTokenAndAPushShowsANotificationThatOpensItsLink() throws Exception {
        ShopServer server = AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Robolectric only records the started service, so onHandleIntent is called directly on a
        // built instance.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);
        AppTestSupport.settle();
        String token = ECApplication.getGcmRegistrationId();
        Map<String, String> sent = server.lastCall("/v2/devices");
        // The token sent must be the same as the registration id that ECApplication holds
        // afterwards.
        assertEquals(token, sent.get("device_token"));
        assertNotNull(sent.get("device_id"));

        // A start command on the instance ID listener must lead to another start of the
        // registration service.
        Robolectric.buildService(CustomInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The message text is in "default", the link in "uri" and the message id in "id".
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "Winter sale starts now")
                .putExtra("uri", "tomec://store.example/shop/label/sale?utm_campaign=winter").putExtra("id", "p1");
        Robolectric.buildService(CustomGcmListenerService.class, push).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Winter sale starts now", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent is read back through its shadow to check its target,
        // its data and its extra.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("tomec://store.example/shop/label/sale?utm_campaign=winter", tap.getDataString());
        assertEquals("Push Nortification", tap.getStringExtra("Launched"));
    }
}
