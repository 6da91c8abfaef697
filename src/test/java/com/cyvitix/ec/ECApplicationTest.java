package com.cyvitix.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.dialog.AlertDialog;
import app.feature.Popup;
import app.tracking.PrefsStore;

import com.cyvitix.ec.activity.FeatureExtendActivity;
import com.cyvitix.ec.activity.HomeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ECApplicationTest {
    private ActivityController<HomeActivity> home;

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.advance(1000);
    }

    /**
     * Returns the first visible text in the latest dialog's window. It gives an empty string when
     * the window has no text, and null when no dialog is showing.
     */
    private static String shownPopupText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        List<String> texts = AppTestSupport.visibleTexts(dialog.getWindow().getDecorView());
        return texts.isEmpty() ? "" : texts.get(0);
    }

    /**
     * Compares the latest dialog before and after the load, so a dialog left from an earlier step
     * is not taken for a new one. Null means no new dialog appeared.
     */
    private static String loadPopups() {
        Dialog before = ShadowDialog.getLatestDialog();
        ECApplication.loadPopups();
        AppTestSupport.settle();
        return ShadowDialog.getLatestDialog() == before ? null : shownPopupText();
    }

    @Test
    public void backFromTheBackgroundTheFirstPopupShowsAndItsButtonOpensItsLinkAndItsDismissIsRecorded() throws Exception {
        // a move between the app's screens within the timer shows nothing
        home.pause().resume();
        AppTestSupport.advance(1000);
        assertNull(ShadowDialog.getLatestDialog());

        home.pause().stop();
        Thread.sleep(3000); // past the 2 s timer of BaseDrawerActivity.onPause
        home.restart().start().resume();
        AppTestSupport.advance(1000);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        View window = popup.getWindow().getDecorView();
        assertEquals(View.VISIBLE, window.findViewById(R.id.image_container).getVisibility());
        List<String> texts = AppTestSupport.visibleTexts(window);
        assertTrue(texts.toString(), texts.contains("Welcome to the shop! The winter figure fair is on."));
        assertTrue(texts.toString(), texts.contains("See the fair"));

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertFalse(popup.isShowing());
        // Dismissing through the button stores today's date string under the key popup-welcome.
        assertEquals(Popup.currentDateString(), PrefsStore.readString("popup-welcome"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureExtendActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("6b2d0e000000000000000001", opened.getStringExtra("id"));
    }

    @Test
    public void aOncePopupShowsUntilDismissedAndAnEveryDayPopupOncePerDay() {
        assertEquals("Welcome to the shop! The winter figure fair is on.", loadPopups());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(loadPopups());

        // the winter campaign's own popup comes first
        PrefsStore.writeString("wakeupUTMCampaign", "winter");
        assertEquals("Winter campaign: 10% off with the code WINTER10.", loadPopups());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(loadPopups());
        // An earlier stored day makes the every-day winter popup due again, so it shows once more.
        PrefsStore.writeString("popup-winter", "2000-0-1");
        assertEquals("Winter campaign: 10% off with the code WINTER10.", loadPopups());
    }
}
