/*
 * Covers SearchActivity's keyword list: popular keywords when the field is empty, suggestions once
 * typing pauses, history kept across submits, and, for a signed-in user, saved searches that open
 * their results and can be removed. The @Before method starts the server before each test.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import app.feature.SavedSearch;
import app.search.SavedSearchApi;
import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The popular keywords in the order the empty search field shows them.
     */
    static final List<String> POPULAR = Arrays.asList("starship", "notebook", "hoodie", "artbook", "figure");

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The rows of the keyword list, one text each. */
    public static List<String> rows(Activity search) {
        ListView list = search.findViewById(R.id.search_suggests);
        List<String> rows = new ArrayList<>();
        // Each row's view is built fresh from the adapter, so rows off screen are included, and a
        // row adds all of its visible texts, which can be more than one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    public static Activity openSearch() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // One second on the clock lets the new screen fill its keyword list before anything reads
        // it.
        AppTestSupport.advance(1000);
        return search;
    }

    static void submit(Activity search, String keyword) {
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Submits through the search editor action, the same path the keyboard's search key takes.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typingSuggestsAfterAPauseEmptyTextShowsPopularKeywordsAndSubmittingOpensResultsAndKeepsHistory() throws Exception {
        Activity home = AppTestSupport.startFrom(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity search = AppTestSupport.openFromDrawer(home, R.string.menu_search);
        assertEquals(POPULAR, rows(search));
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("sky");
        // Suggestions come only after typing pauses, so the test waits 700 ms of real time before
        // settling. Clearing the field then brings back the popular list.
        Thread.sleep(700);
        AppTestSupport.settle();
        assertEquals(Arrays.asList("sky", "skyline"), rows(search));
        edit.setText("");
        AppTestSupport.settle();
        assertEquals(POPULAR, rows(search));

        submit(search, "figure");
        Activity results = AppTestSupport.followStartedActivity();
        assertTrue(results instanceof SearchResultActivity);
        assertTrue(AppTestSupport.cellTexts(results.findViewById(R.id.product_list)).get(0).contains("Aria 1/7 scale figure"));

        // Submits the eleven keywords k0 to k10, then k3 again. In the first ten rows k3 is moved
        // to the front and not listed twice, the rest run newest first, and k0 is not among them.
        // Clearing the started activities drops the result screens these submits opened.
        for (int i = 0; i <= 10; i++) submit(search, "k" + i);
        submit(search, "k3");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(Arrays.asList("k3", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "k1"),
                rows(openSearch()).subList(0, 10));
    }

    @Test
    public void signedInTheSavedSearchesShowOpenTheScreenTheirUrlNamesAndTheirRemoveButtonDeletesThem() throws Exception {
        // Once signed in, pressing the saved-search button on the Books category screen saves that
        // search. The search screen then lists it ahead of the figure search, and the API returns
        // ids newest first: c2, then c1.
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        Activity books = Robolectric.buildActivity(CategoryProductActivity.class, new Intent()
                .putExtra("categorySlug", "books").putExtra("categoryName", "Books")).setup().get();
        AppTestSupport.advance(1000);
        books.findViewById(R.id.saved_search_btn).performClick();
        AppTestSupport.settle();

        Activity search = openSearch();
        assertEquals(Arrays.asList("Books", "\"figure\""), rows(search).subList(0, 2));
        List<String> ids = new ArrayList<>();
        for (SavedSearch saved : SavedSearchApi.getAll()) ids.add(saved.getId());
        assertEquals(Arrays.asList("c2", "c1"), ids);

        ListView list = search.findViewById(R.id.search_suggests);
        // Tapping row 1, the figure search, opens SearchResultActivity. Its search URL carries
        // sort=new and its bar is hidden.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity results = AppTestSupport.followStartedActivity();
        AppTestSupport.advance(1000);
        assertTrue(results instanceof SearchResultActivity);
        assertTrue(((SearchResultActivity) results).getSearchUrl().contains("sort=new"));
        assertTrue(SearchResultActivityTest.barHidden(results));

        // The remove button inside row 0 deletes the Books search. The figure search is then
        // first, and the API returns only c1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.suggest_delete).performClick();
        AppTestSupport.settle();
        assertEquals("\"figure\"", rows(search).get(0));
        assertEquals(1, SavedSearchApi.getAll().length);
        assertEquals("c1", SavedSearchApi.getAll()[0].getId());
    }
}
