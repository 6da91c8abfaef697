package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void launcherOpensHomeWithTheCategoryTabsAndTheFirstTabsProducts() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppTestSupport.advance(1000);
        assertTrue(splash.isFinishing());

        Activity home = AppTestSupport.followStartedActivity();
        assertTrue(home instanceof HomeActivity);
        AppTestSupport.advance(1000);
        assertEquals(Arrays.asList("Featured", "New arrivals", "Figures", "Goods", "Books", "Pick for me"),
                AppTestSupport.visibleTexts(home.findViewById(R.id.product_list_tab)));
        List<String> list = AppTestSupport.visibleTexts(home.findViewById(R.id.product_list));
        assertTrue(list.toString(), list.contains("Winter figure fair"));
        assertTrue(list.toString(), list.contains("Aria 1/7 scale figure"));
    }
}
