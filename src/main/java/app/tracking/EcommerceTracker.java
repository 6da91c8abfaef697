/*
 * Turns shopping actions into analytics hits and sends them through the shared Tracker singleton.
 * Item and transaction records are built as JSON commands and sent as UTF-8 bytes, and purchases
 * also go to Facebook app events and the AdWords conversion reporter. The public static counters,
 * flags and bannerId record which screens the user is in, and callers set them. trackSectionEvent
 * reads that state to repeat an action once for every screen context that is active. The update
 * methods work as pairs, so each increment needs a matching decrement for the counters to return
 * to zero.
 */
package app.tracking;

import android.app.Activity;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Tracker;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public final class EcommerceTracker {

    public static int cartDepth = 0;
    public static String bannerId;

    /**
     * Sends one "_addItem" command. quantity is unboxed on the first line, so it must not be null.
     * If the JSON cannot be built, the exception is caught and nothing is sent.
     */
    public static void sendItemHit(String itemId, String itemName, String sku, String category, Double price, Long quantity, String currencyCode) {
        Tracker tracker = Tracker.Companion.getInstance(Tracker.context);
        long quantityValue = quantity;
        try {
            JSONObject json = Tracker.createCommand("_addItem");
            json.put("transaction_id", Tracker.jsonString(itemId));
            json.put("name", Tracker.jsonString(itemName));
            json.put("sku", Tracker.jsonString(sku));
            json.put("category", Tracker.jsonString(category));
            json.put("price", Tracker.jsonNumber(price));
            json.put("quantity", quantityValue);
            json.put("currency_code", Tracker.jsonString(currencyCode));
            tracker.send(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.toString();
        }
    }

    /**
     * Reports a completed order to three places in turn: Facebook (only when an activity is
     * given), AdWords, and the section events and "_addTrans" command of the own tracker.
     */
    public static void trackPurchase(Activity activity, String transactionId, String affiliation, double revenue, double tax, double shippingCost) {
        // Facebook receives this value through Currency.getInstance, which throws
        // IllegalArgumentException unless the resource holds an ISO 4217 code.
        String currencyCode = ECApplication.getStringById(R.string.currency_code);

        if (activity != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance(currencyCode));
        }

        // register the conversion and send its ping unless it was already reported
        Context context = ECApplication.instance;
        // The value passed is the fixed string "0.00", not the order total.
        AdWordsConversionReporter.reportWithConversionId(context, "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);

        // Check Out counts as 1, while Sales carries the order sum. For example, revenue 100, tax
        // 8 and shipping 5 send 113 to every active section. A NaN in any part makes the sum NaN.
        trackSectionEvent(1L, "Check Out");
        trackSectionEvent(revenue + tax + shippingCost, "Sales");

        Tracker tracker = Tracker.Companion.getInstance(Tracker.context);
        try {
            JSONObject json = Tracker.createCommand("_addTrans");
            json.put("transaction_id", Tracker.jsonString(transactionId));
            json.put("affiliation", Tracker.jsonString(affiliation));
            json.put("revenue", Tracker.jsonNumber(revenue));
            json.put("tax", Tracker.jsonNumber(tax));
            json.put("shipping", Tracker.jsonNumber(shippingCost));
            json.put("currency_code", Tracker.jsonString(currencyCode));
            tracker.send(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.toString();
        }

        BigDecimal total = BigDecimal.ZERO;
        if (!Double.isNaN(revenue)) {
            total = total.add(BigDecimal.valueOf(revenue));
        }
        if (!Double.isNaN(tax)) {
            total = total.add(BigDecimal.valueOf(tax));
        }
        if (!Double.isNaN(shippingCost)) {
            total.add(BigDecimal.valueOf(shippingCost));
        }
    }

    /**
     * Forwards the event unchanged, then maps two product actions onto section funnel steps. The
     * null checks let category or action be null without throwing.
     */
    public static void trackEvent(final String category, final String action, final String label, final Long value){
        Tracker.Companion.getInstance(Tracker.context).trackEvent(category, action, label, value);

        if (category != null && category.equals("Product")) {
            if (action != null && action.equals("AddToCart")) {
                trackSectionEvent(1L, "Add to Cart");
            } else if (action != null && action.equals("Open")) {
                trackSectionEvent(1L, "Select Product");
            }
        }
    }

    public static void sendEvent(final String category, final String action, final String label, final Long value) {
        trackEvent(category, action, label, value);
    }

    /**
     * A "Cart"/"Click" event is sent only while the depth is positive after the update. From 0, an
     * increment sends it at 1, and a decrement back to 0 sends nothing. The counter has no lower
     * bound.
     */
    public static void updateCartCount(boolean increment) {
        if (increment) {
            cartDepth++;
        } else {
            cartDepth--;
        }
        if (cartDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Cart", "Click", "", 1L);
        }
    }

    public static int categorySearchDepth = 0;
    public static void updateCategorySearch(boolean increment) {
        if (increment) {
            categorySearchDepth++;
        } else {
            categorySearchDepth--;
        }
        if (categorySearchDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Category Search", "Click", "", 1L);
        }
    }

    /**
     * A null id is stored too, which stops the banner attribution in trackSectionEvent.
     */
    public static void trackBannerClick(String id) {
        bannerId = id;
        if (id != null) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Track Banner", "Click", bannerId, 1L);
        }
    }

    /**
     * Each flag that is true adds one more event in trackSectionEvent. This class only reads the
     * flags.
     */
    public static boolean productsListFlag;
    public static boolean featuredFlag;
    public static boolean wishListFlag;
    public static boolean orderFlag;
    public static boolean notificationsFlag;
    public static boolean historyFlag;

    public static int keywordSearchDepth = 0;
    public static void updateKeywordSearch(boolean increment) {
        if (increment) {
            keywordSearchDepth++;
        } else {
            keywordSearchDepth--;
        }
        if (keywordSearchDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Keyword Search", "Click", "", 1L);
        }
    }

    public static String searchKeyword;
    public static void setSearchKeyword(String value) {
        searchKeyword = value;
    }

    /**
     * Sends one event for each active context, so several can fire for a single action. For
     * example, keywordSearchDepth 1 and cartDepth 2 with action "Add to Cart" send two events.
     * Only the banner event carries a label, the stored bannerId.
     */
    public static void trackSectionEvent(Number value, String action) {
        if (keywordSearchDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Keyword Search", action, "", value);
        }

        if (categorySearchDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Category Search", action, "", value);
        }

        if (featuredFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Featured", action, "", value);
        }

        if (productsListFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Products List", action, "", value);
        }

        if (wishListFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Wish List", action, "", value);
        }

        if (historyFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("History", action, "", value);
        }

        if (orderFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Order", action, "", value);
        }

        if (notificationsFlag) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Notifications", action, "", value);
        }

        if (cartDepth > 0) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Cart", action, "", value);
        }

        if (bannerId != null) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Track Banner", action, bannerId, value);
        }
    }
}
