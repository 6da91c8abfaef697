/*
 * Checks the viewing history screen, which is opened from home and needs sign-in. It lists
 * products newest first. After a product is opened from it and the screen restarts, the history
 * reloads with that product moved to the front.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void theUsersHistoryIsReloadedWithTheProductViewedMeanwhileFirst() throws Exception {
        AppTestSupport.startServer();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        HistoryActivity.start(home);
        // Starting the history as a guest leads to the login screen; AppTestSupport.signIn fills
        // and submits it and returns the screen that follows.
        Activity history = AppTestSupport.signIn(AppTestSupport.followStartedActivity(), "alice@example.com", "alice-pass");
        AppTestSupport.settle();
        ViewGroup list = history.findViewById(R.id.product_list);
        assertEquals(List.of("Aria 1/7 scale figure", "Starship Vega vol. 1", "Mika prize figure"), titles(list));

        // Only rows with a product_grid_box are product cells; the loop taps the one titled "Mika
        // prize figure".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.product_grid_box) != null
                    && ((TextView) row.findViewById(R.id.product_title)).getText().toString().equals("Mika prize figure")) {
                row.findViewById(R.id.product_grid_box).performClick();
            }
        }
        Activity detail = AppTestSupport.followStartedActivity();
        assertTrue(String.valueOf(detail), detail instanceof DetailActivity);
        // callActivityOnRestart runs the restart callback, as when the user returns from the
        // detail screen, and the list is then reloaded.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(history);
        AppTestSupport.settle();
        assertEquals(List.of("Mika prize figure", "Aria 1/7 scale figure", "Starship Vega vol. 1"), titles(list));
    }

    /**
     * Collects the titles of children that have a product_title view, in display order, skipping
     * other rows.
     */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
