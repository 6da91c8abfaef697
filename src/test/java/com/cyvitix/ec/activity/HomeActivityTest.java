/*
 * Exercises the home screen's tabbed product pager against the stub server; each setup builds
 * HomeActivity and advances a second so the first tab's lists load. Tests switch tabs with
 * showTab, tap views by their visible text with tap, and read the next started intent with
 * nextStarted. The server counts calls per path and records the parameters of the last call, which
 * the sub-category test reads. Stopping the server lets tests check that the marquee hides and
 * that the lists still load from the cache.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.BannerItem;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.view.ProductListViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * These fields are set afresh in start before each test.
     */
    private ShopServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ProductListViewPager pager;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        pager = home.findViewById(R.id.product_list);
        AppTestSupport.advance(1000);
    }

    /**
     * Searches depth first for the first TextView whose text equals the string exactly; returns
     * null when none matches.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text as the user does: the nearest clickable view around it. */
    static void tap(View root, String text) {
        View view = viewWithText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        AppTestSupport.settle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Switches tabs without smooth scrolling, then advances so the tab's fragment loads its
     * products; returns that fragment's root view.
     */
    private View showTab(int position) {
        pager.setCurrentItem(position, false);
        AppTestSupport.advance(1000);
        return pager.getFragments()[position].getView();
    }

    @Test
    public void eachTabIsAPageOfItsCategorysProducts() {
        // There are six tabs: index 2 is the figures category and index 3 the goods one.
        assertEquals(6, pager.getAdapter().getCount());
        List<String> figures = AppTestSupport.visibleTexts(showTab(2));
        assertTrue(figures.toString(), figures.contains("All categories"));
        assertTrue(figures.toString(), figures.contains("Aria 1/7 scale figure"));
        assertFalse(figures.toString(), figures.contains("Night sky hoodie"));
        List<String> goods = AppTestSupport.visibleTexts(showTab(3));
        assertTrue(goods.toString(), goods.contains("Night sky hoodie"));
        assertFalse(goods.toString(), goods.contains("Aria 1/7 scale figure"));
    }

    @Test
    public void aSubCategoryChosenOnATabStaysChosenAndShowsOnlyItsProducts() {
        Spinner spinner = showTab(2).findViewById(R.id.search_sub_categories);
        // Takes the call count before the selection, so exactly one more request to the tab
        // endpoint is expected.
        int calls = server.calls("/v2/products/tab");
        spinner.setSelection(2);
        AppTestSupport.advance(1000);
        assertEquals(calls + 1, server.calls("/v2/products/tab"));
        // Spinner position 2 sends sub_category=prize-figures.
        assertEquals("prize-figures", server.lastCall("/v2/products/tab").get("sub_category"));
        List<String> texts = AppTestSupport.visibleTexts(pager.getFragments()[2].getView());
        assertTrue(texts.toString(), texts.contains("Prize figures") && texts.contains("Mika prize figure"));
        assertFalse(texts.toString(), texts.contains("Aria 1/7 scale figure"));

        spinner = pager.getFragments()[2].getView().findViewById(R.id.search_sub_categories);
        // Position 0 is "All categories", whose request carries no sub_category key.
        spinner.setSelection(0);
        AppTestSupport.advance(1000);
        assertEquals(calls + 2, server.calls("/v2/products/tab"));
        assertFalse(server.lastCall("/v2/products/tab").containsKey("sub_category"));
        texts = AppTestSupport.visibleTexts(pager.getFragments()[2].getView());
        assertTrue(texts.toString(), texts.contains("All categories") && texts.contains("Aria 1/7 scale figure"));
    }

    @Test
    public void aProductTapOpensItsDetailAndABannerTapItsFeaturePage() {
        View page = home.findViewById(R.id.product_list);
        tap(page, "Aria 1/7 scale figure");
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5f1a0c000000000000000001", detail.getStringExtra("product_id"));

        // the winter fair has an extended page; the books feature, further down, a plain one
        tap(page, "See more");
        Intent extended = nextStarted();
        assertEquals(FeatureExtendActivity.class.getName(), extended.getComponent().getClassName());
        assertEquals("6b2d0e000000000000000001", extended.getStringExtra("id"));
        // Scrolls the first tab's list 2000 px, so the next "See more" that viewWithText finds
        // belongs to the books feature.
        pager.getFragments()[0].getRecyclerView().scrollBy(0, 2000);
        AppTestSupport.settle();
        tap(page, "See more");
        Intent feature = nextStarted();
        assertEquals(FeatureActivity.class.getName(), feature.getComponent().getClassName());
        // Replays the intent into a new FeatureActivity to check that its content loads.
        Activity featurePage = Robolectric.buildActivity(FeatureActivity.class, feature).setup().get();
        AppTestSupport.advance(1000);
        List<String> texts = AppTestSupport.visibleTexts(featurePage.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Books of the season"));
        assertTrue(texts.toString(), texts.contains("Forest spirits art book"));

        // a banner of a shop page opens that page
        RecyclerView list = pager.getFragments()[0].getRecyclerView();
        list.scrollBy(0, 2000);
        AppTestSupport.settle();
        // Clicks the banner whose BannerItem tag is titled "Shipping guide", which opens its URL
        // in WebViewActivity.
        for (int i = 0; i < list.getChildCount(); i++) {
            View banner = list.getChildAt(i).findViewById(R.id.product_feature_grid_box);
            if (banner != null && "Shipping guide".equals(((BannerItem) banner.getTag()).getTitle())) banner.performClick();
        }
        Intent link = nextStarted();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://store.example/guide/shipping", link.getStringExtra("url"));
    }

    @Test
    public void theRandomTabsCategoryFilterReloadsItWithTheChosenCategories() {
        // Tab 5 is the random tab; its multi_spinner opens a multi-choice dialog of categories.
        View page = showTab(5);
        page.findViewById(R.id.multi_spinner).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals("Figures", choices.getAdapter().getItem(0));
        // Checks "Figures"; the OK button then saves the choice and reloads the tab.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.advance(1000);

        // The choice is stored in preferenceRandom as a JSON array of category slugs.
        assertEquals("[\"figures\"]", home.getSharedPreferences("preferenceRandom", 0).getString("selectedCategory", null));
        List<String> texts = AppTestSupport.visibleTexts(pager.getFragments()[5].getView());
        assertTrue(texts.toString(), texts.contains("Figures"));
        for (String other : new String[] {"Night sky hoodie", "Skyline art book", "Sketch notebook set", "Starship Vega vol. 1"}) {
            assertFalse(texts.toString(), texts.contains(other));
        }
    }

    @Test
    public void theToolbarHidesOnScrollAndSnapsBack() {
        showTab(2);
        RecyclerView list = pager.getFragments()[2].getRecyclerView();
        View bar = home.findViewById(R.id.tool_bar_container);
        // toolbar_diff_height is how far the bar slides off screen.
        float travel = home.getResources().getDimension(R.dimen.toolbar_diff_height);
        // Scrolling down 400 hides the bar by its full travel. Scrolling back up 390, short of the
        // very top, still snaps it fully back to 0.
        list.smoothScrollBy(0, 400);
        AppTestSupport.advance(2000);
        assertEquals(-travel, bar.getTranslationY(), 0.5f);
        list.smoothScrollBy(0, -390);
        AppTestSupport.advance(2000);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    @Test
    public void theAnnouncementScrollsInTheMarqueeAndItsTapOpensItsLinkAndNoneHidesIt() {
        View marquee = home.findViewById(R.id.marquee_announce);
        assertEquals(View.VISIBLE, marquee.getVisibility());
        marquee.performClick();
        AppTestSupport.settle();
        Intent label = nextStarted();
        assertEquals(LabelActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("free-shipping", label.getStringExtra("label"));

        // With the server down, a full pause-to-resume cycle asks for the announcement again, gets
        // no reply, and hides the marquee.
        server.stop();
        controller.pause().stop().restart().start().resume();
        AppTestSupport.advance(1000);
        assertEquals(View.GONE, home.findViewById(R.id.marquee_announce).getVisibility());
    }

    @Test
    public void theListsComeFromTheirSqliteCacheWhenTheServerCannotBeReached() {
        // With the server stopped, a new instance must still show a feature title and a product,
        // taken from the lists' SQLite cache.
        server.stop();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.advance(1000);
        List<String> texts = AppTestSupport.visibleTexts(again.findViewById(R.id.product_list));
        assertTrue(texts.toString(), texts.contains("Winter figure fair"));
        assertTrue(texts.toString(), texts.contains("Aria 1/7 scale figure"));
    }
}
