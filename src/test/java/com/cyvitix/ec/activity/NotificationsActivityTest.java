/*
 * Signs in through the login screen that NotificationsActivity brings up from home, then checks
 * the notification list. It starts with 20 entries, grows to 24 after scrolling toward the end,
 * and drops back to 20 after a pull refresh. A tap on a row opens DetailActivity for that entry's
 * product.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    @Test
    public void notificationsComeTwentyAPageMoreNearTheEndAgainOnPullAndOpenTheirLink() throws Exception {
        AppTestSupport.startServer();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        NotificationsActivity.start(home);
        Activity screen = AppTestSupport.signIn(AppTestSupport.followStartedActivity(), "bob@example.com", "bob-pass");
        AppTestSupport.settle();
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(20, list.getAdapter().getCount());

        // Selecting row 10 out of 20 brings the list near its end, which loads the next page. 100
        // ms on the clock is enough for it to add the 4 entries that make 24.
        list.setSelection(10);
        AppTestSupport.advance(100);
        assertEquals(24, list.getAdapter().getCount());

        // A pull: the gesture's end, which SwipeRefreshLayout reports to its listener after an animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener is taken by reflection from SwipeRefreshLayout's private mListener field
        // and called directly. This step depends on that field name in the library.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.refresh))).onRefresh();
        AppTestSupport.settle();
        assertEquals(20, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5f1a0c00000000000000000c", next.getStringExtra("product_id"));
    }
}
