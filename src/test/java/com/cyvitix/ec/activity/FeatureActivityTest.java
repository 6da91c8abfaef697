/*
 * Opens feature pages through app_features links and checks both the plain grid layout and the
 * extended layout. clickableBy finds the view inside the extended content whose click listener is
 * a FeatureLinkClickListener. This lets the test click an in-page link without knowing where it
 * sits.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.feature.FeatureLinkClickListener;
import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureActivityTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * startFrom follows the view intent through the app to the screen it ends on.
     */
    static Activity open(String featureId) throws Exception {
        return AppTestSupport.startFrom(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tomec://store.example/shop/app_features/" + featureId)));
    }

    /**
     * Searches depth first, the view before its children, and returns the first view whose click
     * listener is an instance of the given class, or null when none is.
     */
    static View clickableBy(View view, Class<?> listener) {
        if (listener.isInstance(shadowOf(view).getOnClickListener())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableBy(((ViewGroup) view).getChildAt(i), listener);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aFeatureLinkOpensTheFeaturesGridUnderItsBannerAndTitle() throws Exception {
        Activity feature = open("6b2d0e000000000000000002");
        assertTrue(feature instanceof FeatureActivity);
        assertEquals("Books of the season", ((android.widget.TextView) feature.findViewById(R.id.tool_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, feature.findViewById(R.id.feature_banner).getVisibility());
        // The titles come from the label test's helper, which reads the grid in order.
        assertEquals(Arrays.asList("Skyline art book", "Forest spirits art book", "Starship Vega vol. 1", "Starship Vega vol. 2"),
                LabelActivityTest.titles(feature));
    }

    @Test
    public void anExtendedFeatureLinkShowsItsPartsAndAnImageLinkOpensInTheApp() throws Exception {
        Activity feature = open("6b2d0e000000000000000001");
        assertTrue(feature instanceof FeatureExtendActivity);
        List<String> texts = AppTestSupport.visibleTexts(feature.findViewById(R.id.extend_content));
        for (String part : new String[]{"Winter figure fair", "Scale figures", "Aria 1/7 scale figure",
                "Prize figures ship free this month.", "Mika prize figure", "Back in stock soon."}) {
            assertTrue(part + " in " + texts, texts.contains(part));
        }

        // The first FeatureLinkClickListener in the content is an image link to the sale label,
        // and it opens inside the app as LabelActivity.
        clickableBy(feature.findViewById(R.id.extend_content), FeatureLinkClickListener.class).performClick();
        Activity label = AppTestSupport.followStartedActivity();
        assertTrue(label instanceof LabelActivity);
        assertEquals("sale", label.getIntent().getStringExtra("label"));
    }
}
