/*
 * Robolectric test of a product grid tab on the home screen's pager, with 80 extra scale figures
 * on the server. Scrolling near the end requests page 2 of /v2/products/tab, and a refresh
 * requests page 1 and brings the item count back to the first page's.
 */
package com.cyvitix.ec.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.HomeActivity;
import com.cyvitix.ec.view.ProductListViewPager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BaseProductListFragmentTest {
    @Test
    public void aTabsGridLoadsTheNextPageNearItsEndAndAPullReloadsPageOne() throws Exception {
        ShopServer server = AppTestSupport.startServerWithMore("scale-figures", 80);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProductListViewPager pager = home.findViewById(R.id.product_list);
        // Pager index 2 is the figures tab. The move is made without a smooth scroll, and the test
        // then advances so that the tab's first page can load.
        pager.setCurrentItem(2, false);
        AppTestSupport.advance(1000);
        BaseProductListFragment figures = pager.getFragments()[2];
        RecyclerView list = figures.getRecyclerView();
        int firstPage = list.getAdapter().getItemCount();
        assertEquals("1", server.lastCall("/v2/products/tab").get("page"));

        for (int i = 0; i < 30; i++) list.scrollBy(0, 2000);
        AppTestSupport.settle();
        assertEquals("2", server.lastCall("/v2/products/tab").get("page"));
        // The expected count starts from firstPage rather than 72, so that any non-product rows in
        // the first load still count. The second page adds 12 rows, for example 72 first-page rows
        // growing to 84.
        assertEquals(firstPage + 84 - 72, list.getAdapter().getItemCount());

        // a pull starts only at the top of the list, and ends in the listener after an animation
        list.scrollToPosition(0);
        AppTestSupport.settle();
        // SwipeRefreshLayout's private mListener field is read by reflection and called directly.
        // This skips the gesture and the animation that a real pull goes through.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(figures.getView().findViewById(R.id.product_list_layout))).onRefresh();
        AppTestSupport.settle();
        assertEquals("1", server.lastCall("/v2/products/tab").get("page"));
        // A refresh replaces the list with page 1, so the count falls back to the first page's.
        assertEquals(firstPage, list.getAdapter().getItemCount());
    }
}
