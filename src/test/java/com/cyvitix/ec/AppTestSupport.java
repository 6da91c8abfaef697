package com.cyvitix.ec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawer.NavigationDrawerAdapter;
import com.andexert.library.RippleView;
import com.cyvitix.ec.activity.LoginActivity;
import com.cyvitix.ec.activity.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ShopServer;

/** Test helpers: the backend stand-in in-process, and a main looper run until requests settle. */
public final class AppTestSupport {
    private static ShopServer server;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in with fresh data and points the app's API base URL at it. */
    public static ShopServer startServer() throws Exception {
        if (server != null) server.stop();
        server = ShopServer.start(0);
        System.setProperty("ec.api.url", server.baseUrl());
        return server;
    }

    /**
     * Starts the backend stand-in on a copy of its data with count more products in the category,
     * "Extra figure 1".. shaped like the first one: enough for lists of more than one page.
     */
    public static ShopServer startServerWithMore(String category, int count) throws Exception {
        Path data = Files.createTempDirectory("ec-data");
        for (String name : new String[] {"catalog.json", "content.json", "users.json"}) {
            Files.copy(Paths.get("stubs/server/data", name), data.resolve(name));
        }
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(data.resolve("catalog.json")), StandardCharsets.UTF_8));
        JSONArray products = catalog.getJSONArray("products");
        String shape = products.getJSONObject(0).toString();
        for (int i = 1; i <= count; i++) {
            JSONObject p = new JSONObject(shape).put("id", String.format("5f1a0c%018x", 0x100 + i))
                    .put("title", "Extra figure " + i).put("category", category).put("wish_count", 0);
            p.getJSONArray("skus").getJSONObject(0).put("id", "sk-x" + i);
            p.getJSONArray("skus").getJSONObject(1).put("id", "sk-y" + i);
            products.put(p);
        }
        Files.write(data.resolve("catalog.json"), catalog.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(ShopServer.DATA_PROPERTY, data.toString());
        try {
            return startServer();
        } finally {
            System.clearProperty(ShopServer.DATA_PROPERTY);
            for (String name : new String[] {"catalog.json", "content.json", "users.json"}) Files.delete(data.resolve(name));
            Files.delete(data);
        }
    }

    /** Runs the main looper until no request is running and nothing is queued on it. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            main.idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the main looper's clock run on, then settles. */
    public static void advance(long millis) {
        settle();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Starts the activity that the last one asked for, as the system would; null if none. */
    public static Activity followStartedActivity() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return activity;
    }

    /** Signs in on the login screen's email form, then starts the activity that it asked for. */
    public static Activity signIn(Activity login, String email, String password) throws ClassNotFoundException {
        login.findViewById(R.id.login_via_email).performClick();
        ((TextView) login.findViewById(R.id.sign_in_email)).setText(email);
        TextView passwordField = login.findViewById(R.id.sign_in_password);
        passwordField.setText(password);
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        return followStartedActivity();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Starts SplashActivity with the intent and follows the activities started after it; returns the last. */
    public static Activity startFrom(Intent intent) throws ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int step = 0; step < 10; step++) {
            advance(1000);
            Activity next = followStartedActivity();
            if (next == null) break;
            screen = next;
        }
        advance(1000);
        return screen;
    }

    /** Signs in through LoginActivity's e-mail form. */
    public static void signIn(String email, String password) throws ClassNotFoundException {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /** Taps the drawer row of the menu label and starts the screen it opens. */
    public static Activity openFromDrawer(Activity activity, int menu) throws ClassNotFoundException {
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        int position = NavigationDrawerAdapter.MenuLookup.INSTANCE.indexOfTitle(activity.getString(menu));
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        Activity next = followStartedActivity();
        advance(1000);
        return next;
    }

    /** Taps a RippleView: its ripple is drawn to the end, where its complete listener runs. */
    public static void tapRipple(View view) {
        RippleView ripple = (RippleView) view;
        ripple.animateRipple(1, 1);
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        settle();
    }

    /** Taps the middle of the view as a finger would: down and up sent to its window at that spot. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The visible texts of each cell of the list, every adapter position bound to a new holder. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<List<String>> cellTexts(RecyclerView list) {
        List<List<String>> cells = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            List<String> texts = visibleTexts(holder.itemView);
            if (!texts.isEmpty()) cells.add(texts);
        }
        return cells;
    }
}
