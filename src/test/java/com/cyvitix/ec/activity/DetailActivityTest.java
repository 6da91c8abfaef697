/*
 * Exercises the product detail screen against the stub server started before each test: deep-link
 * entry, gallery, scroll effects, wish list, cart, restock notices, premium pricing, coupons,
 * sharing and reviews. The helpers open the screen with a product_id extra and settle its
 * requests. Sign-in goes through the LoginActivity the screen starts, and its result is fed back
 * by hand. Clicks on views or dialog buttons are followed by a settle, so each assertion sees the
 * state after the server has replied. The dialog helpers always act on the latest dialog that
 * ShadowDialog reports, so a test must open the dialog it means before it presses a button.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tracking.PrefsStore;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.receiver.IntentChooserReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Product id that the stub server serves as the "Aria 1/7 scale figure" product; other tests
     * in the package reuse it.
     */
    static final String ARIA = "5f1a0c000000000000000001";

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Builds DetailActivity through create, start and resume with the id as its product_id extra.
     * It then settles so the product requests have answered before the caller reads any view.
     */
    static DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("product_id", id);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return detail;
    }

    /** Signs in as alice on the LoginActivity that the activity started, and hands its result back. */
    static void signIn(Activity from) throws Exception {
        // Precondition: the caller has just started LoginActivity for a result, which
        // followStartedActivity turns into a live LoginActivity instance.
        LoginActivity login = (LoginActivity) AppTestSupport.followStartedActivity();
        ((TextView) login.findViewById(R.id.sign_in_email)).setText("alice@example.com");
        ((TextView) login.findViewById(R.id.sign_in_password)).setText("alice-pass");
        login.signIn();
        AppTestSupport.settle();
        // The failure message lists every visible text on the login screen, so a failed sign-in
        // shows its error in the test output.
        assertTrue(AppTestSupport.visibleTexts(login.getWindow().getDecorView()).toString(), login.isFinishing());
        // Robolectric does not deliver activity results on its own. The pending start is popped
        // from the caller's shadow and replayed with the login's result code and intent, which
        // runs the caller's onActivityResult.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppTestSupport.settle();
    }

    /**
     * Opens the product, then starts the login directly and completes it, so a test begins signed
     * in without first tapping a control that needs sign-in.
     */
    static DetailActivity openSignedIn(String id) throws Exception {
        DetailActivity detail = open(id);
        LoginActivity.LoginLauncher.start(detail, null, null, false, 1);
        signIn(detail);
        return detail;
    }

    static List<String> texts(Activity activity, int id) {
        return AppTestSupport.visibleTexts(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test unless the latest dialog exists and is still showing. getLatestDialog keeps
     * returning a dialog after it is dismissed, so the isShowing check is what proves a dialog is
     * open.
     */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static List<String> dialogTexts() {
        return AppTestSupport.visibleTexts(shownDialog().getWindow().getDecorView());
    }

    /**
     * button is a DialogInterface constant such as BUTTON_POSITIVE; the cast means only AppCompat
     * alert dialogs can be pressed this way.
     */
    static void press(int button) {
        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(button).performClick();
        AppTestSupport.settle();
    }

    /**
     * setSelection fires the spinner's selection listener, and settle waits for the SKU reload it
     * triggers.
     */
    static void selectSku(DetailActivity detail, int position) {
        ((Spinner) detail.findViewById(R.id.product_detail_sku)).setSelection(position);
        AppTestSupport.settle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void aLinkOpensTheProductWithItsGalleryDescriptionSkusLabelsAndRelatedRowsWhichOpenTheirProducts() throws Exception {
        // A view link enters through the splash screen, as it would from outside the app.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tomec://store.example/shop/" + ARIA))).setup();
        Activity screen = null;
        // Follows each activity the previous one started, advancing a second before each hop,
        // until nothing new starts; the last one reached is the screen the link ends on.
        for (Activity next; (next = followAfter()) != null; ) screen = next;
        assertTrue(screen instanceof DetailActivity);
        DetailActivity detail = (DetailActivity) screen;

        assertEquals("Aria 1/7 scale figure", text(detail, R.id.product_detail_title));
        assertEquals("Studio Lumen", texts(detail, R.id.product_detail_title_container).get(0));
        // The gallery counter reads page 1 of 2 images.
        assertEquals("1", text(detail, R.id.product_detail_gallery_current));
        assertEquals("2", text(detail, R.id.product_detail_gallery_max));
        // the description is cut after its third line, and "read more" offered
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_description_readmore).getVisibility());
        assertFalse(text(detail, R.id.product_detail_description).contains("care guide"));
        // the description video shows, and shows again after its full-screen view
        WebView video = detail.findViewById(R.id.product_detail_video_web_view);
        assertTrue(video.isShown());
        // Showing a full-screen custom view hides the inline video, and hiding it shows the video
        // again; the empty lambda is the callback the WebView would otherwise pass.
        video.getWebChromeClient().onShowCustomView(new FrameLayout(detail), () -> { });
        assertFalse(video.isShown());
        video.getWebChromeClient().onHideCustomView();
        assertTrue(video.isShown());
        assertEquals(List.of("Regular"), texts(detail, R.id.product_detail_sku));
        assertEquals(List.of("Labels", "Sale"), texts(detail, R.id.product_detail_labels_container));
        // the also-available product first, then the related ones
        List<String> related = texts(detail, R.id.product_detail_recommend_products);
        // The message prints the whole list when the order is wrong.
        assertEquals(related.toString(), "Skyline art book", related.get(0));
        assertTrue(related.toString(), related.contains("Captain Rowe 1/8 scale figure"));
        assertTrue(texts(detail, R.id.product_detail_suggested_products).contains("Captain Rowe 1/8 scale figure"));

        // it opens: a pre-order with its release month, and one price as its SKU is not on sale
        ((ViewGroup) detail.findViewById(R.id.product_detail_recommend_products)).getChildAt(0).performClick();
        Activity preorder = AppTestSupport.followStartedActivity();
        assertEquals("Release: 2027-03", text(preorder, R.id.product_detail_release_month));
        assertEquals("$45.00", text(preorder, R.id.product_detail_price));
        assertEquals(View.GONE, preorder.findViewById(R.id.product_detail_strike_through_price).getVisibility());
    }

    /**
     * Waits a second for the splash delay or a load, then returns the next started activity, or
     * null when there is none.
     */
    private static Activity followAfter() throws Exception {
        AppTestSupport.advance(1000);
        return AppTestSupport.followStartedActivity();
    }

    @Test
    public void aSoldOutSkuShowsItsPricesAndTheRestockNotice() {
        DetailActivity detail = open(ARIA);
        // The first SKU shows its sale price, list price, percentage off and a low-stock note.
        assertTrue(texts(detail, R.id.product_detail_price_label_container).containsAll(
                List.of("$99.00", "$120.00", "18% OFF", "Only 4 left")));
        // SKU index 1 is the sold-out one; its prices replace the first SKU's and the discount
        // label disappears.
        selectSku(detail, 1);
        List<String> prices = texts(detail, R.id.product_detail_price_label_container);
        assertTrue(prices.toString(), prices.containsAll(List.of("$139.00", "$160.00", "SOLD OUT")));
        assertFalse(prices.contains("18% OFF"));
        // For the sold-out SKU the footer holds only the restock prompt and its waiting count.
        assertEquals(List.of("Tell me when restocked", "Be the first to be told"),
                texts(detail, R.id.product_detail_footer_container));
        // skuJson and detailJson hold raw response text on the activity; the test checks them for
        // the second SKU's code and the description.
        assertTrue(detail.skuJson.contains("sk-0102"));
        assertTrue(detail.detailJson.contains("Aria on a crystal base"));
    }

    @Test
    public void aTapOnTheImageOpensTheFullScreenGalleryWhichCountsPagesAndBackCloses() {
        DetailActivity detail = open(ARIA);
        // The touch goes to the placeholder view over the gallery; a down and an up 40 ms apart at
        // the same point count as a tap.
        View image = detail.findViewById(R.id.dummy_gallery);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 20, 20, 0));
        AppTestSupport.settle();
        assertTrue(detail.getGalleryFragment().isVisible());
        // While the full-screen gallery shows, the toolbar title counts pages as current/total.
        assertEquals("1/2", text(detail, R.id.tool_bar_title));
        detail.getGalleryFragment().galleryPager.setCurrentItem(1);
        assertEquals("2/2", text(detail, R.id.tool_bar_title));

        // Back first closes the gallery fragment, and the activity must stay open.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.settle();
        assertFalse(detail.getGalleryFragment().isVisible());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void scrollingTurnsTheToolbarOpaqueWithTheTitleAndPinsThePriceBar() {
        DetailActivity detail = open(ARIA);
        View scroll = detail.findViewById(R.id.product_detail_content);
        View price = detail.findViewById(R.id.product_detail_price_label_container);
        // Scrolls until the price bar reaches the top of the content.
        scroll.scrollTo(0, price.getTop());
        AppTestSupport.settle();
        assertEquals("Aria 1/7 scale figure", text(detail, R.id.tool_bar_title));
        // At that offset the toolbar background is fully opaque and carries the title.
        assertEquals(1f, detail.findViewById(R.id.tool_bar_background).getAlpha(), 0f);
        // dummy_price_view is the pinned copy of the price bar.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dummy_price_view).getVisibility());
        // The gallery moves at half the scroll speed, so its translation is half the offset: a
        // price bar top of 600 gives a translation of 300.
        assertEquals(price.getTop() / 2f, detail.findViewById(R.id.product_detail_gallery).getTranslationY(), 0f);

        scroll.scrollTo(0, 0);
        AppTestSupport.settle();
        // Back at the top, the title is cleared and the pinned price bar is hidden.
        assertEquals("", text(detail, R.id.tool_bar_title));
        assertEquals(View.GONE, detail.findViewById(R.id.dummy_price_view).getVisibility());
    }

    @Test
    public void theWishHeartSignsInFirstThenFlipsCountsBroadcastsAndAsksForARatingOnce() throws Exception {
        // Seeds the stored add count at 3. With that seed, the first add shows no rating prompt,
        // but the later add does.
        PrefsStore.getPrefs().edit().putInt("addwishCount", 3).commit();
        List<String> broadcasts = new ArrayList<>();
        // Records each wishlist_add local broadcast as its action followed by its product id.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + " " + intent.getStringExtra("product_id"));
            }
        }, new IntentFilter("wishlist_add"));
        DetailActivity detail = open(ARIA);
        // A guest's tap starts the login first; after sign-in the pending add goes through and the
        // count reads 42.
        click(detail, R.id.product_detail_wish);
        signIn(detail);
        assertEquals(List.of("On your Wish List", "42 people wish for this"), texts(detail, R.id.product_detail_wish));
        assertEquals(List.of("wishlist_add " + ARIA), broadcasts);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // The second tap removes the product, so the count drops to 41; the third tap adds it
        // again and brings up the rating prompt.
        click(detail, R.id.product_detail_wish);
        assertEquals(List.of("Add to Wish List", "41 people wish for this"), texts(detail, R.id.product_detail_wish));
        click(detail, R.id.product_detail_wish);
        assertTrue(dialogTexts().contains("Rate now"));
        // The negative button declines the rating. The next remove and add must not bring the
        // prompt back, so the latest dialog ends up not showing.
        press(DialogInterface.BUTTON_NEGATIVE);
        click(detail, R.id.product_detail_wish);
        click(detail, R.id.product_detail_wish);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestsAddToCartShowsTheCartDialogWithSuggestionsAndCountsInTheBadgeUpToTheStock() throws Exception {
        DetailActivity detail = open(ARIA);
        // Regular has 4 in stock: a fifth add is refused and the badge stays
        for (int added = 1; added <= 5; added++) {
            click(detail, R.id.product_detail_add_to_cart);
            assertEquals(String.valueOf(Math.min(added, 4)), text(detail, R.id.tool_bar_product_num));
            if (added < 5) press(DialogInterface.BUTTON_NEGATIVE);
        }
        List<String> dialog = dialogTexts();
        assertTrue(dialog.toString(), dialog.containsAll(List.of("Captain Rowe 1/8 scale figure", "Check out", "Keep shopping")));
        // the polled count is the guest's cart too
        ECApplication.instance.cartPollingManager.startRequest();
        AppTestSupport.settle();
        assertEquals("4", text(detail, R.id.tool_bar_product_num));
        // The positive button is "Check out", which starts CartActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CartActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRestockNoticeIsRegisteredInTheEmailDialogAndCancelled() throws Exception {
        // Signed in, the email dialog is filled with the account's address.
        DetailActivity detail = openSignedIn(ARIA);
        selectSku(detail, 1);
        click(detail, R.id.product_detail_out_of_stock_notify_submit);
        assertTrue(dialogTexts().contains("alice@example.com"));
        // Positive submits the request; the dialog closes and the footer switches to the cancel
        // prompt with 1 waiting.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Stop restock emails", "1 people are waiting"), texts(detail, R.id.product_detail_footer_container));

        click(detail, R.id.product_detail_out_of_stock_notify_cancel);
        // Cancelling asks for confirmation; positive confirms it, and the footer returns to its
        // first prompt.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Tell me when restocked", "Be the first to be told"),
                texts(detail, R.id.product_detail_footer_container));
    }

    @Test
    public void aRejectedRestockEmailIsShownInTheDialogThatStaysOpen() {
        // A guest submits the email dialog as it opens. The rejection text appears inside the
        // dialog, which dialogTexts can only read while it is still showing, and the waiting count
        // is unchanged.
        DetailActivity detail = open(ARIA);
        selectSku(detail, 1);
        click(detail, R.id.product_detail_out_of_stock_notify_submit);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogTexts().contains("Enter a valid email address."));
        assertEquals("Be the first to be told", text(detail, R.id.product_detail_out_of_stock_notify_submit_fans));
    }

    @Test
    public void thePremiumSwitchJoinsAndReloadsTheSkuWithPremiumPricesWhichASoldOutSkuKeeps() throws Exception {
        DetailActivity detail = openSignedIn(ARIA);
        // Switches to the other SKU and back, so the premium switch is tested on the first SKU
        // after a selection change.
        selectSku(detail, 1);
        selectSku(detail, 0);
        // Joining premium reloads the SKU with a premium price: 94.05 is 95% of 99.00.
        click(detail, R.id.product_detail_premium_switch);
        List<String> prices = texts(detail, R.id.product_detail_price_label_container);
        assertTrue(prices.toString(), prices.containsAll(List.of("$94.05", "Premium", "Free shipping")));
        assertTrue(detail.findViewById(R.id.product_detail_add_to_cart).isEnabled());

        // On the sold-out SKU, the bonus points equal its 139 price and the premium row is hidden.
        selectSku(detail, 1);
        assertTrue(texts(detail, R.id.product_detail_price_label_container).contains("Bonus +139 points"));
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_premium).getVisibility());
        // A freshly opened detail screen has the switch already on, so the membership carries over
        // to new screens.
        assertTrue(((Switch) open(ARIA).findViewById(R.id.product_detail_premium_switch)).isChecked());
    }

    @Test
    public void theCouponsDialogAndTheInformationScreensShowTheSkusData() throws Exception {
        DetailActivity detail = open(ARIA);
        // The coupons dialog lists the SKU's coupon; the negative button closes it before the loop
        // starts.
        click(detail, R.id.product_detail_view_your_coupon);
        assertTrue(dialogTexts().containsAll(List.of("10% off", "On orders of $50 or more")));
        press(DialogInterface.BUTTON_NEGATIVE);

        // buttons and shown are parallel arrays: each button starts an information screen that
        // must contain the matching text.
        int[] buttons = {R.id.product_detail_description_readmore, R.id.product_detail_show_details,
                R.id.product_detail_show_shipping, R.id.product_detail_show_payment};
        String[] shown = {"Ships in a window box with a care guide.", "Height 24 cm. PVC and ABS.",
                "Shipping\nFlat $5, free from $50.", "Free shipping on orders of $50 or more"};
        for (int i = 0; i < buttons.length; i++) {
            click(detail, buttons[i]);
            Activity info = AppTestSupport.followStartedActivity();
            List<String> texts = AppTestSupport.visibleTexts(info.getWindow().getDecorView());
            String want = shown[i];
            // want is a per-iteration copy of shown[i], so the lambda can capture it.
            assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(want)));
            // the details screen shows the brand's logo
            if (i == 1) assertEquals(1, ((ViewGroup) info.findViewById(R.id.product_detail_brands_container)).getChildCount());
        }
    }

    @Test
    public void shareOpensTheChooserWithTheProductLinkAndTheChosenTargetIsTracked() throws Exception {
        DetailActivity detail = open(ARIA);
        // Share starts a chooser that wraps a send intent whose text holds the product's web link.
        click(detail, R.id.product_detail_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://store.example/shop/" + ARIA));

        // the chooser's answer goes to the pending broadcast that the share made
        PendingIntent chosen = PendingIntent.getBroadcast(detail, 0, new Intent(detail, IntentChooserReceiver.class),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE looks up the broadcast the share registered for IntentChooserReceiver,
        // and chosen is null if the share made none. Sending it with EXTRA_CHOSEN_COMPONENT
        // delivers the picked app the way the system chooser does.
        chosen.send(detail, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")));
        AppTestSupport.settle();
        // The receiver logs the pick as a tracking line of category, action and component.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(
                l -> l.msg.contains("Product / Share / com.example.mail/com.example.mail.Compose")));
    }

    @Test
    public void theReviewSummaryOpensAllReviews() throws Exception {
        DetailActivity detail = open(ARIA);
        List<String> reviews = texts(detail, R.id.product_detail_reviews_container);
        // The summary counts all 5 reviews, while the list below shows only 3 of them.
        assertTrue(reviews.toString(), reviews.containsAll(List.of("All reviews (5)", "See all 5 reviews")));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.review_list)).getChildCount());
        // Tapping the title opens DetailReviewActivity with the product id as an extra.
        click(detail, R.id.review_title_container);
        Activity all = AppTestSupport.followStartedActivity();
        assertTrue(all instanceof DetailReviewActivity);
        assertNotNull(all.getIntent().getStringExtra("product_id"));
    }
}
