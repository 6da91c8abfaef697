/*
 * Checks that tapping a product's wish-list heart in one search-result grid changes it on the
 * server, and that other open grids and grids opened afterwards show the new state. A heart reads
 * as on when its color filter equals an SRC_IN filter of the on color, and as null when it is not
 * visible.
 */
package app.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.SearchResultActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListChangeHandlerTest {
    /** The heart of the list's first product: on, off, or null when it has none. */
    static Boolean heart(Activity list) {
        // The list's first product sits at adapter position 1.
        return heart(list, 1);
    }

    static Boolean heart(Activity list, int position) {
        RecyclerView products = list.findViewById(R.id.product_list);
        // Throws a NullPointerException when the position has no view holder, so only rows that
        // are laid out can be read.
        ImageView heart = products.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.add_to_wishlist_btn);
        if (heart.getVisibility() != ImageView.VISIBLE) return null;
        int on = list.getColor(R.color.product_list_wishlist_on);
        // PorterDuffColorFilter equality compares color and mode, so any other tint, or no filter
        // at all, reads as off.
        return new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_IN).equals(heart.getColorFilter());
    }

    @Test
    public void aHeartTapAddsOrRemovesOnTheBackendAndTheOtherOpenGridsFollow() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("alice@example.com", "alice-pass");
        Activity first = SearchResultActivityTest.open("notebook");
        Activity second = SearchResultActivityTest.open("sketch");
        assertEquals(Boolean.FALSE, heart(first));
        assertEquals(Boolean.FALSE, heart(second));

        RecyclerView products = second.findViewById(R.id.product_list);
        // The tap is made in the second grid but checked in the first, and in a grid newly opened
        // for the same search.
        products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_to_wishlist_btn).performClick();
        AppTestSupport.settle();
        assertEquals(Boolean.TRUE, heart(first));
        assertEquals(Boolean.TRUE, heart(SearchResultActivityTest.open("notebook")));

        products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_to_wishlist_btn).performClick();
        AppTestSupport.settle();
        assertEquals(Boolean.FALSE, heart(first));
        assertEquals(Boolean.FALSE, heart(SearchResultActivityTest.open("notebook")));

        // a product in the grid's second column follows too
        Activity prizes = SearchResultActivityTest.open("prize");
        // A second grid for the same search is tapped at position 2, a product in the second
        // column, and the first grid is checked.
        RecyclerView again = SearchResultActivityTest.open("prize").findViewById(R.id.product_list);
        assertEquals(Boolean.FALSE, heart(prizes, 2));
        again.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_to_wishlist_btn).performClick();
        AppTestSupport.settle();
        assertEquals(Boolean.TRUE, heart(prizes, 2));
    }
}
