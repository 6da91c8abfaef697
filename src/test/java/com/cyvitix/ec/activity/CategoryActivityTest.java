/*
 * Drives the category browse path end to end in Robolectric against the local test server. It
 * launches the home screen, opens categories from the drawer and taps a parent row to reach its
 * children. It then taps a child row to reach that child's product list. tapRow and rows click and
 * read ListView rows through the adapter, so they work without a real layout pass.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    /**
     * Builds the row view from the adapter and clicks it, so the item-click listener fires with
     * position used as both position and id; the list does not need to have laid the row out
     * first.
     */
    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    static List<String> rows(Activity screen) {
        return AppTestSupport.visibleTexts(screen.findViewById(R.id.categories));
    }

    @Test
    public void drawerCategoriesLeadToTheChildrenAndThenToTheProductsOfTheChosenOne() throws Exception {
        AppTestSupport.startServer();
        Activity home = AppTestSupport.startFrom(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity categories = AppTestSupport.openFromDrawer(home, R.string.menu_category);
        assertEquals(Arrays.asList("Figures", "Goods", "Books"), rows(categories));

        // Row 0 is "Figures", the first entry asserted above.
        tapRow(categories.findViewById(R.id.categories), 0);
        Activity children = AppTestSupport.followStartedActivity();
        assertTrue(children instanceof CategoryChildActivity);
        assertEquals(Arrays.asList("All", "Scale figures", "Prize figures"), rows(children));

        // Row 1 is "Scale figures", because row 0 of the child list is the "All" entry.
        tapRow(children.findViewById(R.id.categories), 1);
        Activity products = AppTestSupport.followStartedActivity();
        // Advancing a second lets the product request and its rendering finish before the cells
        // are read.
        AppTestSupport.advance(1000);
        assertTrue(products instanceof CategoryProductActivity);
        List<List<String>> cells = AppTestSupport.cellTexts(products.findViewById(R.id.product_list));
        assertEquals(2, cells.size());
        assertEquals("Aria 1/7 scale figure", cells.get(0).get(0));
        assertEquals("Captain Rowe 1/8 scale figure", cells.get(1).get(0));
    }
}
