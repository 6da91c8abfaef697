/*
 * Holds process-wide static state for the app: the running instance, a weak reference to the
 * activity in front, and the popup dialog. onCreate loads a title-conversion list from an asset
 * and registers lifecycle callbacks. The callbacks track the resumed activity, dismiss dialogs on
 * pause, and run a deferred popup on resume. loadPopups fetches one popup from a
 * session-activation request, checks its frequency against stored preferences, and then shows it
 * at once or defers it until an activity resumes. routeUri maps app-scheme URLs to screens by
 * pattern, falling back to a web view, and the other static helpers wrap preferences, network
 * state, the keyboard and string resources.
 */
package com.cyvitix.ec;

import app.common.PopupTimerTask;
import app.dialog.AlertDialog;

import popup.PopupButtonListener;
import popup.PopupDismissListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitix.ec.activity.AuthenticatedWebViewActivity;
import com.cyvitix.ec.activity.CartActivity;
import com.cyvitix.ec.activity.DetailActivity;
import com.cyvitix.ec.activity.DetailReviewActivity;
import com.cyvitix.ec.activity.FeatureActivity;
import com.cyvitix.ec.activity.HistoryActivity;
import com.cyvitix.ec.activity.HomeActivity;
import com.cyvitix.ec.activity.LabelActivity;
import com.cyvitix.ec.activity.LatestProductReviewsActivity;
import com.cyvitix.ec.activity.LicenseActivity;
import com.cyvitix.ec.activity.NotificationsActivity;
import com.cyvitix.ec.activity.SearchActivity;
import com.cyvitix.ec.activity.SearchResultActivity;
import com.cyvitix.ec.activity.WebViewActivity;
import com.cyvitix.ec.activity.WishListActivity;

import app.request.BaseRequest;
import app.request.PollingManager;
import app.request.SessionActivateRequest;

import app.feature.Popup;
import app.feature.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.Tracker;
import app.tracking.AesCrypto;
import app.tracking.EcommerceTracker;
import app.tracking.FontProvider;
import app.tracking.PrefsStore;
import app.tracking.ScreenMetrics;

import app.web.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

public class ECApplication extends Application {
        /**
         * Null until onCreate runs; hideKeyboard and getStringById dereference it without a check,
         * while isNetworkAvailable returns false when it is null.
         */
        public static ECApplication instance;
        public PopupTimerTask backgroundTimerTask;
    public boolean wasInBackground;
    public Timer sessionTimer;
    public PollingManager cartPollingManager;
    /**
     * The dialog built by showPopupDialog, kept so that a second popup is not stacked on it and so
     * that pausing an activity can dismiss it.
     */
    public static AlertDialog popupDialog;
    /**
     * Read here only to block a popup while it is showing and to dismiss it when an activity
     * pauses.
     */
    public static AlertDialog pendingDialog;
    /**
     * Set by loadPopups when no activity is in front, then run once and cleared by the next
     * onActivityResumed.
     */
    public static Runnable pendingPopupAction;
    /**
     * Weak, so holding it does not keep a finished activity alive; it is set on resume and cleared
     * on pause, so get() returns null between activities.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * updateWakeupCampaign drops a saved campaign once its timestamp is older than this.
     */
    public static final Long wakeupIntervalMs = 1800000L; // 30mins interval
    /**
     * Keyed by array position 0..n-1 of the asset's "conversions" list; it stays null if the asset
     * is missing or not valid JSON.
     */
    public static SparseArray<String> titleConversions;
    /**
     * Only the pause and resume callbacks do work; the others are empty.
     */
    public static final class PopupLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState){}
        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {
            // Both dialogs are dismissed because they belong to the window of the activity that is
            // leaving.
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            // With the reference cleared, showPopupDialog returns early and loadPopups defers its
            // popup until the next resume.
            currentActivity.clear();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<Activity>(activity);

            // Runs after currentActivity is set, since showPopupDialog needs an activity; clearing
            // it afterwards makes the deferred popup fire once.
            if (pendingPopupAction != null) {
                pendingPopupAction.run();
                pendingPopupAction = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
    }
    /**
     * Returns silently if a popup is already showing, if no activity is in front, or if the other
     * dialog is showing; in those cases the popup is not queued again.
     */
    public static void showPopupDialog(Popup popup) {
        if (popupDialog != null && popupDialog.isShowing()) return; // Popup is already shown.
        Activity current = currentActivity.get();

        if (current == null) return; // No activity.
        if (pendingDialog != null && pendingDialog.isShowing()) return; // Another dialog is already shown.

        View popupView = View.inflate(current, R.layout.dialog_notification, null);
        final String imageUrl = popup.getImageUrl();

        TextView text = popupView.findViewById(R.id.text);

        if (imageUrl != null) {
            ImageView imageView = popupView.findViewById(R.id.image);
            int originalWidth = popup.getImageWidth();
            int originalHeight = popup.getImageHeight();
            String url = imageUrl;

            // The image fills the screen width less one margin on each side, and its height keeps
            // the aspect ratio. For example, a 1080 px screen with a 48 px margin gives width 984,
            // and a 600×400 image then gets height 400×984/600 = 656. If either size is not
            // positive (optInt gives 0 when it is missing), the URL and layout size are left as
            // they are, which also avoids dividing by zero.
            if (originalWidth > 0 && originalHeight > 0) {
                float deviceWidth = ScreenMetrics.getInstance().getScreenWidth();
                float horizontalPadding = 2f * current.getResources().getDimension(R.dimen.custom_dialog_margin);

                float width = deviceWidth - horizontalPadding;
                float height = ((float)originalHeight * width) / (float)originalWidth;
                url = ScreenMetrics.rewriteImageUrl(url, width, height);
                imageView.getLayoutParams().width = Math.round(width);
                imageView.getLayoutParams().height = Math.round(height);
            }

            popupView.findViewById(R.id.image_container).setVisibility(View.VISIBLE);

            // The load is tied to the application context rather than to the activity.
            com.bumptech.glide.Glide.with(instance)
                    .load(url)
                    .apply(new RequestOptions().dontAnimate())
                    .into(imageView);
        }

        String message = popup.getMessage();

        if (!TextUtils.isEmpty(message) && text != null) {
            text.setTypeface(FontProvider.getRegular());
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }

        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(current);
        builder.init();
        builder.setView(popupView);

        String positiveLabel = popup.getButtonLabel();

        // Without a label no button is added, and the visible message gets bottom padding in place
        // of one.
        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setButtonText(positiveLabel);
            builder.setButtonListener(new PopupButtonListener(popup, current));
        } else if (text != null && text.getVisibility() == View.VISIBLE) {
            text.setPadding(0, 0, 0, Math.round(current.getResources().getDimension(R.dimen.activity_vertical_margin)));
        }

        builder.setDismissListener(new PopupDismissListener(popup));
        // Stored so that the check at the top of this method blocks another popup while this one
        // is showing.
        popupDialog = builder.show();
    }
    /**
     * Sends the session-activation request with UTM parameters; only a successful answer is used,
     * and only the first entry of its "popups" array.
     */
    public static void loadPopups() {
        SessionActivateRequest request = new SessionActivateRequest();
        request.setCompleteListener(new BaseRequest.CompleteListener() {
            @Override
            public final void onComplete(BaseRequest.ApiEvent e) {
                if (!e.success) {
                    return ;
                }

                JSONArray popups = e.json.optJSONArray("popups");

                if (popups == null) {
                    return ;
                }

                // optJSONObject(0) returns null for an empty array, so an empty list ends here.
                JSONObject json = popups.optJSONObject(0);

                if (json == null) {
                    return ;
                }

                final Popup popup = new Popup();
                String id = json.optString("id");
                popup.setId(id);

                // An entry whose id is missing (optString gives "") skips reading every other
                // field.
                if (!"".equals(id)) {
                    popup.setFrequency(json.optString("frequency"));

                    JSONObject image = json.optJSONObject("image");

                    if (image != null) {
                        popup.setImageUrl(image.optString("url"));
                        popup.setImageWidth(image.optInt("width"));
                        popup.setImageHeight(image.optInt("height"));
                    }

                    String message = json.optString("text");

                    if (!TextUtils.isEmpty(message)) {
                        popup.setMessage(message);
                    }

                    JSONObject button = json.optJSONObject("button");

                    if (button != null) {
                        String label = button.optString("text");
                        if (!TextUtils.isEmpty(label)) {
                            popup.setButtonLabel(label);
                        }
                        String link = button.optString("url");
                        if (!TextUtils.isEmpty(link)) {
                            popup.setButtonUrl(link);
                        }
                    }
                }

                // A "once" popup is due while nothing is stored under its id, and an "every_day"
                // popup is due while the stored value differs from today's date string. Any other
                // or missing frequency is always due.
                boolean dueByFrequency;
                String frequency = popup.getFrequency();
                if ("once".equals(frequency)) {
                    dueByFrequency = TextUtils.isEmpty(PrefsStore.readString(popup.getId()));
                } else if ("every_day".equals(frequency)) {
                    dueByFrequency = TextUtils.equals(PrefsStore.readString(popup.getId()), Popup.Companion.currentDateString()) == false;
                } else {
                    dueByFrequency = true;
                }

                // && binds tighter than ||, so this returns when the popup is not due, or when it
                // has neither a message nor an image URL.
                if (!dueByFrequency || TextUtils.isEmpty(popup.getMessage()) && TextUtils.isEmpty(popup.getImageUrl())) {
                    return ;
                }

                // Shows the popup now if an activity is in front; otherwise it waits for the next
                // resume, and a later deferral replaces an earlier one.
                if (currentActivity.get() != null) {
                    showPopupDialog(popup);
                    return;
                }
                pendingPopupAction = new Runnable() {
                    public final void run() {
                        showPopupDialog(popup);
                    }
                };
            }
        });
        request.execute(new Map[]{request.buildUtmParams()});
    }
    /**
     * Does nothing unless a campaign is stored. If its saved time is more than 30 minutes old,
     * both keys are removed. Otherwise, or when no time is stored, the time is reset to now, so
     * the campaign only expires after 30 minutes with no call. For example, calls at +20 and +45
     * minutes both refresh it, while a first call at +31 minutes removes it.
     */
    public static void updateWakeupCampaign() {
        if (PrefsStore.hasKey("wakeupUTMCampaign") == false) {
            return;
        }
        if (PrefsStore.hasKey("utm_campaign_saved_at") == true) {
            Long lastSavedAt = PrefsStore.readLong("utm_campaign_saved_at");
            Long intervalTime = System.currentTimeMillis() - lastSavedAt;

            if (intervalTime > wakeupIntervalMs) {
                PrefsStore.removeKey("wakeupUTMCampaign");
                PrefsStore.removeKey("utm_campaign_saved_at");
                return;
            }
        }
        PrefsStore.saveUtmCampaignTime(System.currentTimeMillis());
    }
    public static void hideKeyboard(View v) {
        if (v != null) {
            // "input_method" is the service name for the input method manager; HIDE_NOT_ALWAYS
            // leaves the keyboard up if the user opened it explicitly.
            InputMethodManager imm = (InputMethodManager)ECApplication.instance.getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public static boolean isLoggedIn() {
        // This flag is written by updateCachedAccountStatus.
        return PrefsStore.readBoolean("login");
    }
    public static String getGcmRegistrationId() {
        return PrefsStore.getPrefs().getString("GCM_REGISTRATION_ID", null);
    }
    public static boolean isNetworkAvailable() {
        if (instance == null) return false;
        if (instance.getSystemService("connectivity") == null) return false;

        ConnectivityManager cm = (ConnectivityManager)instance.getSystemService("connectivity");

        // On API 23 and later, the active network counts when it uses Wi-Fi, cellular, Ethernet or
        // Bluetooth transport; whether it actually reaches the internet is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if(nc != null) {
                    return (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
                }
            } else {
                return false;
            }
        }
        else {
            // Before API 23 this relies on the deprecated NetworkInfo connection state.
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }
        // Reached only on API 23 and later when the active network reports no capabilities.
        return false;
    }
    public static void saveEncodedValue(String s) {
        try{
            // An empty value stores nothing, and any exception from encrypting or saving is
            // dropped, leaving the previous token in place.
            if (!TextUtils.isEmpty(s))
                PrefsStore.saveToken(AesCrypto.encrypt(s));
        }
        catch(Exception ex){

        }
    }
    public static String getStringById(int id) {
        return ECApplication.instance.getResources().getString(id);
    }
    public static String getStringResource(int id) {
        return getStringById(id);
    }
    public static ECApplication getInstance() {
        return instance;
    }
    public static Context getContext() {
        return instance;
    }
    public static String getGCMRegistrationID() {
        return getGcmRegistrationId();
    }
    /**
     * Whether regex is found anywhere in s (a "^" anchors it at the start); false for a null s.
     */
    public static boolean findPattern(String regex, String s) {
        return s != null && Pattern.compile(regex).matcher(s).find();
    }
    /**
     * The session of a sign-in is also kept encrypted as the token that requests send.
     */
    public static void savePrefsString(String key, String value) {
        PrefsStore.writeString(key, value);
        if ("session".equals(key)) {
            saveEncodedValue(value);
        }
    }
    public static void savePrefsJSONObject(String key, JSONObject json) {
        // A null object stores a null string under the key.
        PrefsStore.writeString(key, json == null ? null : json.toString());
    }
    /**
     * Keeps the signed-in account's fields and the login flag that isLoggedIn reads.
     */
    public static void updateCachedAccountStatus(JSONObject account) {
        User.fromJson(account).saveToPreferences();
        // The login flag is true exactly when an account object was given.
        PrefsStore.writeBoolean("login", account != null);
    }
    /**
     * Shows the answer's message, if it has one, as a toast; returns whether one was shown.
     */
    public static boolean showErrorToastIfAny(Activity activity, BaseRequest.Response response) {
        if (activity == null || response == null || TextUtils.isEmpty(response.message)) {
            return false;
        }
        Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
        return true;
    }
    public static void openProductUri(Activity context, String uri) {
        // For feature URLs, the first run of 24 hex digits is recorded as the search keyword
        // before routing. The prefix has no such run, so that run is the feature id.
        if (uri != null && findPattern("^tomec://store.example/shop/app_features/[0-9a-fA-F]{24}/?", uri)) {
            Matcher matcher = Pattern.compile("[0-9a-fA-F]{24}").matcher(uri);
            if (matcher.find())
                EcommerceTracker.setSearchKeyword(matcher.group());
        }
        // Routes without auth and with tabs shown, falling back to a web view for URLs that match
        // no pattern.
        routeUri(context, uri, null, false, false, true);
    }
    /**
     * Patterns are tried in order and the first match wins. Most branches return true even when
     * the current activity is already the target and nothing is launched, so callers treat the URL
     * as handled.
     */
    public static boolean routeUri(Activity context, String URL, String subtitle, boolean hidesTabs, boolean requiresAuth, boolean useWebViewIfNeeded) {
        if (URL == null) {
            return false;
        }
        boolean pageOpened = false;
        // The dots in these patterns are unescaped and match any character.
        if (findPattern("^tomec://store.example/shop/app_features/[0-9a-fA-F]{24}/?", URL)) {
            FeatureActivity.FeatureLauncher.launchByUrl(context, URL);
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/shop/[0-9a-fA-F]{24}/?", URL)) {
            DetailActivity.Launcher.openFromLink(context, URL);
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/wishlist", URL)) {
            if (!(context instanceof WishListActivity)) {
                WishListActivity.WishListActivityLauncher.start(context);
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/history", URL)) {
            if (!(context instanceof HistoryActivity)) {
                HistoryActivity.Companion.start(context);
            }
            pageOpened = true;
        } else if (findPattern("^tomec?://store.example/cart", URL)) {
            if (!(context instanceof CartActivity)) {
                CartActivity.launch(context);
                pageOpened = true;
            }
        } else if (findPattern("^tomec://store.example/shop/label/(.*)$", URL)) {
            if (!(context instanceof LabelActivity)) {
                Matcher matcher = Pattern.compile("^tomec://store.example/shop/label/(.*)$").matcher(URL);
                if (matcher.find()) {
                    try {
                        // The label is percent-decoded as UTF-8, so ".../shop/label/new%20items"
                        // opens the label "new items".
                        LabelActivity.Starter.INSTANCE.start(context, URLDecoder.decode(matcher.group(1), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        //do nothing.
                    }
                }
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/shop/reviews/([0-9a-fA-F]{24})\\b", URL)) {
            if (!(context instanceof DetailReviewActivity)) {
                Matcher matcher = Pattern.compile("^tomec://store.example/shop/reviews/([0-9a-fA-F]{24})\\b").matcher(URL);
                if (matcher.find()) {
                    DetailReviewActivity.Launcher.start(context, matcher.group(1));
                }
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/search", URL)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(URL);
            // Only mode=shop opens anything: an empty keyword opens the search screen, and any
            // other keyword opens its results. Other modes open nothing but still return true.
            if ("shop".equals(sanitizer.getValue("mode"))) {
                String query = sanitizer.getValue("keyword");
                if (TextUtils.isEmpty(query)) {
                    if (!(context instanceof SearchActivity)) {
                        SearchActivity.SearchLauncher.launch(context);
                    }
                } else if (!(context instanceof SearchResultActivity)) {
                    SearchResultActivity.SearchResultLauncher.launch(context, query);
                }
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/x-notifications", URL)) {
            if (!(context instanceof NotificationsActivity)) {
                NotificationsActivity.Companion.start(context);
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/x-latest-product-reviews", URL)) {
            if (!(context instanceof LatestProductReviewsActivity)) {
                LatestProductReviewsActivity.ProductReviewsLauncher.start(context);
            }
            pageOpened = true;
        } else if (findPattern("^tomec://store.example/x-licenses", URL)) {
            if (!(context instanceof LicenseActivity)) {
                LicenseActivity.LicenseLauncher.start(context);
            }
            pageOpened = true;
        } else if (!TextUtils.isEmpty(URL) && findPattern("^tomec://store.example/?(?:$|\\?)", URL)) {
            if (!(context instanceof HomeActivity)) {
                HomeActivity.Starter.INSTANCE.start(context);
            }
            pageOpened = true;
        } else if (useWebViewIfNeeded) {
            try {
                URI uri = new URI(URL);
                // An opaque URI (null path), an empty path or a bare "/" opens nothing and returns
                // false, as does a URL that fails to parse.
                if (uri.getPath() != null && !Pattern.compile("^/?$").matcher(uri.getPath()).find()) {
                    String normalizeUrl = UrlHelper.normalize(uri).toString();
                    if (requiresAuth) {
                        AuthenticatedWebViewActivity.Launcher.launch(context, subtitle, normalizeUrl, hidesTabs);
                    } else {
                        WebViewActivity.startWithBrowser(context, subtitle, normalizeUrl, hidesTabs);
                    }
                    pageOpened = true;
                }
            } catch (URISyntaxException e2) {
                return false;
            }
        }
        return pageOpened;
    }
    public static String buildAppUrl(String path) {
        return "tomec://store.example/" + path;
    }
    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so that the static helpers, and the lifecycle callbacks registered below, can
        // use the instance.
        instance = this;
        Tracker.context = this;
        JSONObject configs = null;
        try {
            InputStream stream = getAssets().open("json/api.titleconversion.json");
            // The available() byte count is used as the whole asset size and read in a single
            // call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            configs = new JSONObject(new String(buffer, "UTF-8"));
        } catch (IOException ioe) {
        } catch (JSONException je) {
        }
        if (configs != null) {
            JSONArray json = configs.optJSONArray("conversions");
            if (json != null) {
                SparseArray<String> titleConversions = new SparseArray();
                for (int i = 0; i < json.length(); i++) {
                    titleConversions.append(i, json.optString(i));
                }
                ECApplication.titleConversions = titleConversions;
            }
        }
        // Until this runs, no activity is tracked, so popups loaded earlier are deferred.
        registerActivityLifecycleCallbacks(new PopupLifecycleCallbacks());
    }
}
