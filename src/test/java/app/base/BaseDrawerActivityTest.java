/*
 * Robolectric tests of the drawer screens, run against a local ShopServer started before each
 * test. They cover the drawer rows and login-first routing, logout from confirm dialog through
 * server sign-out, the search keyword screen and the order of back presses, a fling that closes a
 * web screen, and the cart badge with its polling. Helpers talk to the server over raw HTTP, open
 * activities and let their work run, and draw frames so animations can end. Started intents sit in
 * one queue that nextStarted and started pop, so each test reads them in the order they were
 * started.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.dialog.AlertDialog;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.CategoryActivity;
import com.cyvitix.ec.activity.HomeActivity;
import com.cyvitix.ec.activity.LicenseActivity;
import com.cyvitix.ec.activity.LoginActivity;
import com.cyvitix.ec.activity.NotificationsActivity;
import com.cyvitix.ec.activity.SearchActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {
    /**
     * One key-down back event, passed straight to onKeyDown at each back-press step.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    /**
     * The server of the running test, set again by start() before every test.
     */
    private ShopServer server;

    @Before
    public void start() throws Exception {
        // Runs before every test, so server.baseUrl() is reachable before any activity is built.
        server = AppTestSupport.startServer();
    }

    /** Signs in on the stand-in and keeps the session as the sign-in screen does. */
    private String signIn() throws Exception {
        // Signs in straight on the server rather than through the login screen; the JSON answer
        // carries a session string and an account object.
        JSONObject answer = post("/v2/auth/signin", "email=alice@example.com&password=alice-pass", null);
        // With the session and the account status stored, activities opened afterwards see a
        // logged-in user.
        ECApplication.savePrefsString("session", answer.getString("session"));
        ECApplication.updateCachedAccountStatus(answer.getJSONObject("account"));
        // Returned so the test can make further direct calls as the same user.
        return answer.getString("session");
    }

    /**
     * Sends a form-encoded POST and parses the body as JSON, adding the X-Session header when a
     * session is given. A status of 400 or more makes getInputStream throw an IOException, which
     * the logout test relies on.
     */
    private JSONObject post(String path, String form, String session) throws IOException, org.json.JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (session != null) c.setRequestProperty("X-Session", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Pops the next intent the application was asked to start, or returns null; every call
     * consumes one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String started() {
        Intent next = nextStarted();
        // Reduces the popped intent to its target class name, or null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start and resume; settle() then runs before
        // the test reads the screen.
        T activity = Robolectric.buildActivity(cls).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /** Draws the view's frames for a while, as the display does (ripples and drawer slides run on them). */
    private static void render(View view, int millis) {
        // Draws into an off-screen bitmap the size of the view, so the view must already be laid
        // out: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // One draw every 10 ms of main-looper time, so 600 ms gives 60 draws with the clock moved
        // on between them, letting clock-driven animations progress and end.
        for (int t = 0; t < millis; t += 10) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        AppTestSupport.settle();
    }

    /** A finger tap on the view, with the frames its ripple draws. */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (5,5) inside the view, a short tap that counts as a click and
        // not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        render(view, 600);
    }

    private static ListView drawer(Activity activity) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // Opens the start drawer without animation, so its list shows at once with no frames to
        // render.
        layout.openDrawer(GravityCompat.START, false);
        AppTestSupport.settle();
        return activity.findViewById(R.id.navigation_drawer);
    }

    private static void tapRow(ListView list, int position) {
        // Builds the row's view from the adapter and clicks it, with the position passed as both
        // position and id, the same path a real tap on that row takes.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.settle();
    }

    private static boolean searchShown(BaseDrawerActivity activity) {
        // The keyword screen counts as shown only when its fragment is added under that tag and is
        // visible; a hidden fragment gives false.
        Fragment search = activity.getSupportFragmentManager().findFragmentByTag("SearchKeywordFragment");
        return search != null && search.isVisible();
    }

    @Test
    public void theDrawerShowsTheLoginPromptMarksTheScreenAndRoutesEachRowLoginFirstWhereItSaysSo() {
        HomeActivity home = open(HomeActivity.class);
        ListView list = drawer(home);
        List<String> rows = AppTestSupport.visibleTexts(list);
        // Logged out, row 0 is the login prompt and row 1 is Home; the list of row texts is the
        // failure message.
        assertEquals(rows.toString(), "Log in / Sign up", rows.get(0));
        assertEquals("Home", rows.get(1));
        // Home's row is checked, marking the current screen.
        assertEquals(1, list.getCheckedItemPosition());

        // Row 4 opens the category screen directly, with no login needed.
        tapRow(list, 4);
        assertEquals(CategoryActivity.class.getName(), started());
        // Row 2 needs a login, so it starts the login screen and carries the notifications link in
        // its url extra.
        tapRow(list, 2);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("tomec://store.example/x-notifications", login.getStringExtra("url"));
        // Row 0, the prompt itself, opens the login screen.
        tapRow(list, 0);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void logoutAsksThenSignsOutOnTheStandInAndUpdatesTheDrawer() throws Exception {
        // Signing in before the activity opens means the drawer is built for a logged-in user.
        String session = signIn();
        HomeActivity home = open(HomeActivity.class);
        ListView list = drawer(home);
        assertFalse(AppTestSupport.visibleTexts(list).contains("Log in / Sign up"));
        // Logged in, row 2 opens notifications directly instead of the login screen.
        tapRow(list, 2);
        assertEquals(NotificationsActivity.class.getName(), started());

        // The logout control sits inside the drawer list, and clicking it shows a confirm dialog.
        list.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("Log out of your account?"));
        // OK sends the logout request, and advance gives it 1000 ms of clock time to return and
        // update the drawer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.advance(1000);
        assertFalse(ECApplication.isLoggedIn());
        assertTrue(AppTestSupport.visibleTexts(list).contains("Log in / Sign up"));
        // The old session is tried directly on the server. A 401 makes getInputStream throw an
        // IOException, so reaching the AssertionError means the session still worked there.
        try {
            post("/v2/wishlist/add", "product_id=5f1a0c000000000000000001&sku_id=sk-0101", session);
            throw new AssertionError("the session still works on the stand-in");
        } catch (IOException expected) {
            // 401: the stand-in ended the session
        }
    }

    @Test
    public void searchFocusShowsTheKeywordScreenOnAnyScreenAndBackClosesItThenTheDrawerThenGoesHome() {
        // A screen other than Home, so the last back press goes Home instead of leaving the app.
        CategoryActivity screen = open(CategoryActivity.class);
        // Focusing the search field brings up the keyword fragment, and the cart button is hidden
        // while it shows.
        screen.findViewById(R.id.edit_search).requestFocus();
        AppTestSupport.settle();
        assertTrue(searchShown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tool_bar_cart).getVisibility());

        // The first back press closes only the keyword screen; onKeyDown returns true because it
        // handled the key.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        AppTestSupport.settle();
        assertFalse(searchShown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tool_bar_cart).getVisibility());

        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        // The second back press, with the drawer open, closes the drawer; 500 ms of frames let the
        // slide finish, and the screen stays open.
        drawer(screen);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        render(layout.getRootView(), 500);
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());

        // The third back press starts Home with CLEAR_TOP, which removes activities above an
        // existing Home, and finishes this screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onHomeSearchLocksTheDrawerUntilTheBackArrowAndTheButtonsOpenSearchAndTheUpIconTheDrawer() {
        // On Home, search mode locks the drawer closed while the keyword screen shows.
        HomeActivity home = open(HomeActivity.class);
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.tool_bar);
        home.findViewById(R.id.edit_search).requestFocus();
        AppTestSupport.settle();
        assertTrue(searchShown(home));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(GravityCompat.START));
        // The toolbar's navigation button leaves search mode and unlocks the drawer.
        navigationButton(toolbar).performClick();
        AppTestSupport.settle();
        assertFalse(searchShown(home));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(GravityCompat.START));

        // Out of search mode, the toolbar search button opens the separate search screen, not the
        // keyword fragment.
        touch(home.findViewById(R.id.tool_bar_search));
        assertEquals(SearchActivity.class.getName(), started());

        // The same navigation button now opens the drawer; 500 ms of frames let the opening
        // animation finish.
        navigationButton(toolbar).performClick();
        render(layout.getRootView(), 500);
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Takes the toolbar's first ImageButton child as its navigation button, and throws when the
     * toolbar has none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void aWebScreenFinishesOnARightFling() {
        // A fast rightward swipe: x goes from 20 to 150 to 300, a total of 280 px in 40 ms, while
        // y drifts only 10 px, from 200 to 210.
        LicenseActivity screen = open(LicenseActivity.class);
        View web = screen.findViewById(R.id.webview);
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 205, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 210, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCartBadgeShowsTheStandInsCountPolledAndTheVersionIsCheckedOnResume() throws Exception {
        // One item goes into the cart on the server before Home opens, so the first badge load
        // reads 1.
        String session = signIn();
        post("/v2/cart/add", "product_id=5f1a0c000000000000000001&sku_id=sk-0101", session);
        HomeActivity home = open(HomeActivity.class);
        TextView badge = home.findViewById(R.id.tool_bar_product_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Asserts that the server saw a call to the version path while Home was starting.
        assertNotNull(server.lastCall("/v2/version"));

        // A second item is added on the server alone; after five minutes of clock time the badge
        // reads 2, so it was fetched again.
        post("/v2/cart/add", "product_id=5f1a0c000000000000000001&sku_id=sk-0101", session);
        AppTestSupport.advance(5 * 60 * 1000);
        assertEquals("2", badge.getText().toString());

        // A tap on the cart button starts the cart screen, which is checked by class name.
        touch(home.findViewById(R.id.tool_bar_cart));
        assertEquals("com.cyvitix.ec.activity.CartActivity", started());
    }
}
