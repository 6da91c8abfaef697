/*
 * Robolectric tests of the search results screen, each run against the test shop server: paging of
 * results with a retry after a failed page, the sort and filter overlay, the save-search bar with
 * its undo, and the keyword suggestion list. The helper open builds the activity from a keyword
 * extra. The helper barHidden reports whether the save bar is slid away, and it also fails the
 * test if the list's bottom padding does not match the bar's state. The tests check what the
 * screen shows, the parameters of the server's last call, or the search URL that the activity
 * reports.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.tracking.PrefsStore;
import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Starts the default server before every test. The paging test then starts its own server with
     * more results and reads calls from that one.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    public static SearchResultActivity open(String keyword) {
        // The keyword travels in the "keyword" extra. The activity is set up and then advanced by
        // 1000 so that callers can read its list straight away.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyword", keyword)).setup().get();
        AppTestSupport.advance(1000);
        return results;
    }

    /** Whether the save-search bar is slid out of sight, with the list padding it no more. */
    public static boolean barHidden(Activity list) {
        View bar = list.findViewById(R.id.save_search_content);
        // The bar counts as hidden when its translation equals its layout height. For example, a
        // 48 px bar translated by 48 is hidden, and one translated by 0 is shown.
        boolean hidden = bar.getTranslationY() == bar.getLayoutParams().height;
        int padding = list.findViewById(R.id.product_list).getPaddingBottom();
        // The list must pad its bottom by 0 while the bar is hidden and by the bar height while it
        // is shown. Any mismatch fails the assertion here instead of being reported as a return
        // value.
        assertEquals(hidden ? 0 : bar.getLayoutParams().height, padding);
        return hidden;
    }

    @Test
    public void resultsComeSeventyTwoAPageAndTheNextNearTheEnd() throws Exception {
        // The server gets 80 extra prize-figures results. The first page holds 72 rows, and the
        // second page raises the total to 84, which is 12 more.
        ShopServer server = AppTestSupport.startServerWithMore("prize-figures", 80);
        SearchResultActivity results = open("figure");
        RecyclerView list = results.findViewById(R.id.product_list);
        assertEquals(72, LabelActivityTest.titles(results).size());
        // a next page that fails is asked for again on the next scroll
        server.stop();
        for (int i = 0; i < 30; i++) list.scrollBy(0, 2000);
        AppTestSupport.settle();
        // A new server answers the retry that is started by a small scroll up and then back down.
        // The page asked for is still 2, so the failed request did not move the page count on.
        server = AppTestSupport.startServerWithMore("prize-figures", 80);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        AppTestSupport.settle();
        assertEquals("2", server.lastCall("/v2/search/product").get("page"));
        assertEquals(84, LabelActivityTest.titles(results).size());
    }

    @Test
    public void signedInTheSortButtonsOverlayWritesSortFiltersPriceAndCategoryIntoTheListAndReloadsIt() throws Exception {
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        SearchResultActivity results = open("figure");
        assertTrue(!barHidden(results));
        // The overlay offers four sorts. The test picks the third (price low to high), the first
        // refine checkbox, a low price of 20 and the first category, and then pressing search
        // closes the overlay and reloads the list.
        AppTestSupport.tapRipple(results.findViewById(R.id.tool_bar_sort));
        RadioGroup sorts = results.findViewById(R.id.filter_sort_by);
        assertEquals(Arrays.asList("Popular", "Newest", "Price: low to high", "Price: high to low"), AppTestSupport.visibleTexts(sorts));
        ((RadioButton) sorts.getChildAt(2)).setChecked(true);
        ((CheckBox) ((ViewGroup) results.findViewById(R.id.filter_refine_by_group)).getChildAt(0)).setChecked(true);
        ((EditText) results.findViewById(R.id.filter_price_low)).setText("20");
        ((RadioButton) ((RadioGroup) results.findViewById(R.id.filter_categories)).getChildAt(0)).setChecked(true);
        AppTestSupport.tap(results.findViewById(R.id.search_btn));
        AppTestSupport.advance(1000);

        assertNull(results.findViewById(R.id.filter_sort_by));
        // Three figures remain after filtering, in the order that the server returns for
        // price_asc.
        assertEquals(Arrays.asList("Mika prize figure", "Captain Rowe 1/8 scale figure", "Aria 1/7 scale figure"),
                LabelActivityTest.titles(results));
        // The search URL must carry each choice: price_asc for the third sort, in_stock for the
        // first refine box, and 20 for the typed low price. It must also carry a high_price of 99
        // that was never typed, and figures for the first category radio.
        Uri url = Uri.parse(results.getSearchUrl());
        assertEquals("price_asc", url.getQueryParameter("sort"));
        assertEquals("in_stock", url.getQueryParameter("filter"));
        assertEquals("20", url.getQueryParameter("low_price"));
        assertEquals("99", url.getQueryParameter("high_price"));
        assertEquals("figures", url.getQueryParameter("category"));
    }

    @Test
    public void signedInTheBarSavesTheSearchItsUndoCancelsItAndASavedSearchShowsAsSaved() throws Exception {
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        SearchResultActivity results = open("hoodie");
        assertTrue(!barHidden(results));

        // Saving writes one entry to the saved_search pref, which is a JSON array. That entry's
        // url is the activity's current search URL, and the success container is shown.
        results.findViewById(R.id.saved_search_btn).performClick();
        AppTestSupport.settle();
        JSONArray saved = new JSONArray(PrefsStore.readString("saved_search"));
        assertEquals(1, saved.length());
        assertEquals(results.getSearchUrl(), saved.getJSONObject(0).getString("url"));
        assertEquals(View.VISIBLE, results.findViewById(R.id.success_container).getVisibility());

        // Cancel undoes the save: the pref goes back to an empty array, and the save button and
        // the bar come back.
        results.findViewById(R.id.success_cancel).performClick();
        AppTestSupport.settle();
        assertEquals("[]", PrefsStore.readString("saved_search"));
        assertEquals(View.VISIBLE, results.findViewById(R.id.saved_search_btn).getVisibility());
        assertTrue(!barHidden(results));

        // After saving again, reopening the same keyword starts with the bar already hidden, so
        // the saved search is recognised when the screen opens.
        results.findViewById(R.id.saved_search_btn).performClick();
        AppTestSupport.settle();
        assertTrue(barHidden(open("hoodie")));
    }

    @Test
    public void signedInTheSuggestionsScrolledToTheEndShowTheLastRowAboveTheBarAndItsTapSearchesIt() throws Exception {
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        String[] history = {"glass", "mug", "poster", "candle", "vase", "lantern"};
        // Six keywords are written to search_history_0 through search_history_5. Focusing the
        // search box then shows the suggestion list.
        for (int i = 0; i < history.length; i++) PrefsStore.writeString("search_history_" + i, history[i]);
        SearchResultActivity results = open("glass");
        assertTrue(!barHidden(results));
        results.findViewById(R.id.edit_search).requestFocus();
        AppTestSupport.advance(1000);
        ListView list = results.findViewById(R.id.search_suggests);
        list.setSelection(list.getCount() - 1);
        AppTestSupport.advance(1000);

        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        int[] row = new int[2], bar = new int[2];
        last.getLocationInWindow(row);
        results.findViewById(R.id.save_search_content).getLocationInWindow(bar);
        // The bottom of the last row (its window y plus its height) must not pass the top of the
        // save-search bar, so the bar cannot cover that row.
        assertTrue(row[1] + last.getHeight() <= bar[1]);
        String keyword = AppTestSupport.visibleTexts(last).get(0);
        // The list of started activities is cleared so that the next one read after the tap is the
        // activity that the tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTestSupport.tap(last);
        AppTestSupport.advance(1000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap opens a new SearchResultActivity, with the row's first visible text as its
        // keyword extra.
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra("keyword"));
    }
}
