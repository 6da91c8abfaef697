package app.tracking;

import android.app.Activity;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import a1.EnumSupport;
import g7.Charsets;
import l6.Tracker;
import r2.ClickReporter;
import r2.ConversionService;
import r2.ConversionStorage;
import r2.ConversionTracker;

/**
 * Static holder for shopping analytics. The depth counters and flags record which screen sections
 * the user is in, and trackSectionEvent credits each funnel step to every active section.
 */
public final class EcommerceTracker {

    public static int cartDepth = 0;
    public static String bannerId;

    /**
     * Sends one "_addItem" command as UTF-8 JSON. quantity must not be null, because unboxing it
     * throws NullPointerException before the try block. A JSONException is swallowed, so the item
     * is dropped without notice.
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
            tracker.send(json.toString().getBytes(Charsets.UTF_8));
        } catch (JSONException e) {
            e.toString();
        }
    }

    /**
     * Reports one purchase to several sinks in this order: the Facebook purchase event, the
     * conversion ping, the section funnel events, then the "_addTrans" command. The Facebook event
     * is skipped when activity is null.
     */
    public static void trackPurchase(Activity activity, String transactionId, String affiliation, double revenue, double tax, double shippingCost) {
        String currencyCode = ECApplication.getStringById(R.string.currency_code);

        if (activity != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance(currencyCode));
        }

        // register the conversion and send its ping unless it was already reported
        Context context = ECApplication.instance;
        ConversionTracker.ConversionInfo info = new ConversionTracker.ConversionInfo();
        info.conversionId = "YOUR_CONVERSION_ID";
        info.type = 3;
        info.label = "YOUR_CONVERSION_LABEL";
        info.value = "0.00";
        // The null check runs under ConversionService.LOCK so only one service is created when
        // several threads record purchases at once. If the constructor throws, the instance stays
        // null.
        synchronized (ConversionService.LOCK) {
            if (ConversionService.instance == null) {
                try {
                    ConversionService.instance = new ConversionService(context, ConversionService.DEFAULT_LIMIT, ConversionService.DEFAULT_INTERVAL, new ConversionStorage(context));
                } catch (Exception e) {
                }
            }
        }
        ConversionService service = ConversionService.instance;
        // The two contains checks and the save/put must run together under the service lock.
        // Otherwise two threads could both save the same ID.
        synchronized (service.lock) {
            if (!service.excludedIds.contains("YOUR_CONVERSION_ID") && !service.registeredIds.containsKey("YOUR_CONVERSION_ID")) {
                service.storage.save(service.currentEntry, "YOUR_CONVERSION_ID");
                service.registeredIds.put("YOUR_CONVERSION_ID", service.currentEntry);
            }
        }
        // This is read after the lock is released. It is true whether the ID was registered just
        // now or earlier.
        info.registered = service.registeredIds.containsKey("YOUR_CONVERSION_ID");
        String pingType;
        // The type goes through the switch table instead of being used directly. Any result other
        // than 1 or 2 falls back to the google ping type.
        switch (ConversionTracker.TypeSwitchMap.mapping[EnumSupport.ordinal(info.type)]) {
            case 1:
                pingType = "doubleclick_nonrepeatable_conversion";
                break;
            case 2:
                pingType = "iap_nonrepeatable_conversion";
                break;
            default:
                pingType = "google_nonrepeatable_conversion";
                break;
        }
        // The referrer is looked up and the ping thread started only when shouldReport allows it.
        // Any exception here is swallowed so the funnel and transaction tracking below still run.
        if (ConversionTracker.shouldReport(context, pingType, ConversionTracker.buildKey(info), true)) {
            try {
                HashMap referrers = ConversionTracker.clickReferrers;
                String referrer;
                // clickReferrers is shared, so reads synchronize on the map itself. When no
                // referrer is held in memory, the stored preference is used instead.
                synchronized (referrers) {
                    referrer = (String) referrers.get("YOUR_CONVERSION_ID");
                }
                info.referrer = ConversionTracker.ReferrerParser.parse(referrer == null
                        ? context.getSharedPreferences("google_conversion_click_referrer", 0).getString("YOUR_CONVERSION_ID", "") : referrer);
                // The ping runs on its own thread so the caller does not wait for it.
                new Thread(new ClickReporter(context, info, true, true, true)).start();
            } catch (Exception e) {
            }
        }

        trackSectionEvent(1L, "Check Out");
        // Sales is the gross amount. For example, revenue 1000 + tax 80 + shipping 500 = 1580.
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
            tracker.send(json.toString().getBytes(Charsets.UTF_8));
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

    public static void trackEvent(final String category, final String action, final String label, final Long value){
        Tracker.Companion.getInstance(Tracker.context).trackEvent(category, action, label, value);

        // Product add-to-cart and open actions also count as funnel steps for whichever sections
        // are active.
        if (category != null && category.equals("Product")) {
            if (action != null && action.equals("AddToCart")) {
                trackSectionEvent(1L, "Add to Cart");
            } else if (action != null && action.equals("Open")) {
                trackSectionEvent(1L, "Select Product");
            }
        }
    }

    /**
     * A counter is used instead of a boolean so nested entries and exits balance out. The Cart
     * click is sent only while the depth is above zero after the update, so going from 0 to 1
     * sends it and going from 1 to 0 does not.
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
    /**
     * Same counting rule as updateCartCount, applied to category search.
     */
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
     * The id is stored even when null, and a null id turns off banner attribution in
     * trackSectionEvent.
     */
    public static void trackBannerClick(String id) {
        bannerId = id;
        if (id != null) {
            Tracker.Companion.getInstance(Tracker.context).trackEvent("Track Banner", "Click", bannerId, 1L);
        }
    }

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
     * Sends one event per active section, so a single step can produce several events, sent in the
     * order of these checks. Only the banner event uses a label, which is the banner id.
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
