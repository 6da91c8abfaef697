package app.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.SearchActivityTest;
import com.cyvitix.ec.activity.SearchResultActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SavedSearchApiTest {
    @Test
    public void withTheBackendDownTheStoredSavedSearchesStayUndoAndDeleteChangeNothing() throws Exception {
        ShopServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        Activity results = SearchResultActivityTest.open("hoodie");
        results.findViewById(R.id.saved_search_btn).performClick();
        AppTestSupport.settle();
        // The id read while the server still runs is the reference that the later checks compare
        // against.
        String stored = SavedSearchApi.getAll()[0].getId();
        server.stop();

        // Without a server the undo leaves the store as it was, so the first entry keeps the same
        // id.
        results.findViewById(R.id.success_cancel).performClick();
        AppTestSupport.settle();
        assertEquals(stored, SavedSearchApi.getAll()[0].getId());

        Activity search = SearchActivityTest.openSearch();
        assertEquals("\"hoodie\"", SearchActivityTest.rows(search).get(0));
        ListView list = search.findViewById(R.id.search_suggests);
        list.getAdapter().getView(0, null, list).findViewById(R.id.suggest_delete).performClick();
        AppTestSupport.settle();
        assertEquals("\"hoodie\"", SearchActivityTest.rows(search).get(0));
        assertEquals(1, SavedSearchApi.getAll().length);
    }
}
