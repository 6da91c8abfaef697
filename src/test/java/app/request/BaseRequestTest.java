/*
 * Runs BaseRequest subclasses on the thread pool against the test server and records which
 * listener methods ran and on which thread. This checks the success, error-status, network-failure
 * and session paths. run() builds the parameter map from key and value pairs, waits for the
 * complete listener, and returns its ApiEvent.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import app.tracking.PrefsStore;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.HomeActivity;
import com.cyvitix.ec.activity.LoginActivity;
import com.cyvitix.ec.activity.SplashActivity;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The listener calls of the last run, each with whether it ran on the main thread. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    private BaseRequest.ApiEvent run(BaseRequest request, String... params) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Params alternate key and value, so ("keyword","figure","limit","3") gives keyword=figure
        // and limit=3; an odd count throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        // Cleared on every run so the assertions see only this request's calls.
        calls.clear();
        List<BaseRequest.ApiEvent> done = new ArrayList<>();
        request.setListener(new BaseRequest.RequestListener() {
            public void onResponse(BaseRequest.ResponseEvent response) {
                calls.add("response main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onFinish(BaseRequest.ApiEvent event) {
                calls.add("finish main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onAbort(BaseRequest.ApiEvent event) {
                calls.add("abort");
            }
        });
        // The complete listener fills done, and run waits on that list, not on the listener
        // methods.
        request.setCompleteListener(done::add);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s at most.
        // Main-thread callbacks run only when the looper is idled, and if nothing arrives
        // done.get(0) throws.
        for (int i = 0; i < 1000 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.get(0);
    }

    @Test
    public void successRunsOnResponseOnTheWorkerThenOnFinishOnTheMainThread() throws Exception {
        BaseRequest.ApiEvent event = run(new ProductSearchRequest(context), "keyword", "figure", "limit", "3");
        // onResponse runs on the worker thread, and onFinish then runs on the main thread.
        assertEquals(List.of("response main=false", "finish main=true"), calls);
        assertTrue(event.success);
        assertEquals(3, event.json.getJSONArray("products").length());
    }

    @Test
    public void aServerErrorCarriesItsStatusAndMessageWithoutOnResponse() throws Exception {
        // An unknown id gets a 404: only onFinish runs, and the response message equals the error
        // message in the JSON body.
        BaseRequest.ApiEvent event = run(new ProductHtmlRequest(context), "id", "nope");
        assertEquals(List.of("finish main=true"), calls);
        assertFalse(event.success);
        assertEquals(404, event.response.code);
        assertNotNull(event.response.message);
        assertEquals(event.response.message, event.json.getJSONObject("error").getString("message"));
    }

    @Test
    public void aNetworkFailureStillFinishes() throws Exception {
        // Port 1 on loopback refuses the connection, so there is no response: code 0 and null
        // json, yet onFinish still runs.
        System.setProperty(BaseRequest.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        BaseRequest.ApiEvent event = run(new AnnouncementRequest(context));
        assertEquals(List.of("finish main=true"), calls);
        assertFalse(event.success);
        assertNull(event.json);
        assertEquals(0, event.response.code);
    }

    @Test
    public void theSessionGoesWithRequestsAfterSignInLastsARestartAndIsDroppedByLogout() throws Exception {
        // Without a session the wish list answers 401.
        assertEquals(401, run(new WishlistRequest(context)).response.code);
        AppTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "alice@example.com", "alice-pass");
        assertTrue(run(new WishlistRequest(context)).success);

        // A cold start through the splash screen, given 1000 ms to hand over to Home, still finds
        // the stored session.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppTestSupport.advance(1000);
        Activity home = AppTestSupport.followStartedActivity();
        assertTrue(home instanceof HomeActivity);
        assertTrue(ECApplication.isLoggedIn());
        assertTrue(run(new WishlistRequest(context)).success);

        // A current AccessToken is set so the test can check that logout clears it, and the stored
        // token is saved first.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-alice-token"));
        String token = PrefsStore.readString("token");
        home.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertFalse(ECApplication.isLoggedIn());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(401, run(new WishlistRequest(context)).response.code);
        // Writing the old token back after logout still gives 401, so the server ended that
        // session, not only the app's copy.
        PrefsStore.writeString("token", token);
        assertEquals(401, run(new WishlistRequest(context)).response.code);
    }
}
