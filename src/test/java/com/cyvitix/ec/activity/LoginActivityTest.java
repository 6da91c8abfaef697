/*
 * Exercises LoginActivity's email sign-in, sign-up, password reset, Facebook sign-in and sign-up,
 * the Facebook cancel and error paths, and its footer links. Before each test the server is
 * started, a home screen is built, and starting the wish list from it brings up the login screen,
 * which is kept in the login field. Tests that use Facebook set the facebook.token system property
 * before pressing a button. The @After method clears it so it cannot carry into later tests.
 */
package com.cyvitix.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.base.FacebookLoginCallback;
import app.tracking.PrefsStore;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.facebook.FacebookException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        AppTestSupport.startServer();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // settle lets the home screen's pending work finish before the wish list is started from
        // it.
        AppTestSupport.settle();
        WishListActivity.WishListActivityLauncher.start(home);
        login = (LoginActivity) AppTestSupport.followStartedActivity();
    }

    @After
    public void noFacebookUser() {
        System.clearProperty("facebook.token");
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * A successful sign-in must finish the screen with RESULT_FIRST_USER and a result intent whose
     * success extra is true, and must leave the app logged in. Each success path below checks all
     * four.
     */
    private void assertSignedInAndClosed() {
        assertTrue(login.isFinishing());
        assertTrue(ECApplication.isLoggedIn());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("success", false));
    }

    @Test
    public void emailSignInShowsTheServersRefusalThenStoresTheSessionAndOpensTheReturnUrl() throws Exception {
        // With the wrong password signIn yields null, the server's refusal shows under the
        // password field, and the app stays logged out.
        assertNull(AppTestSupport.signIn(login, "alice@example.com", "wrong"));
        assertEquals("The email address or password is incorrect.", text(R.id.error_sign_in_password));
        assertFalse(ECApplication.isLoggedIn());

        Activity next = AppTestSupport.signIn(login, "alice@example.com", "alice-pass");
        assertSignedInAndClosed();
        // The address used is stored under loginEmail. The activity started next is the wish list
        // that led to the login screen, and its products appear after settle.
        assertEquals("alice@example.com", PrefsStore.readString("loginEmail"));
        assertTrue(next instanceof WishListActivity);
        AppTestSupport.settle();
        assertTrue(AppTestSupport.visibleTexts(next.findViewById(R.id.product_list)).contains("Skyline art book"));
    }

    @Test
    public void signUpRefusesATakenAddressThenCreatesTheUser() {
        login.findViewById(R.id.original_sign_up).performClick();
        TextView password = login.findViewById(R.id.sign_up_password);
        ((TextView) login.findViewById(R.id.sign_up_email)).setText("bob@example.com");
        password.setText("carol-pass");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.settle();
        // The first address is refused as already registered, with the message under the sign-up
        // password field. Changing only the email and submitting again through the Done action
        // creates the user.
        assertEquals("This email address is already registered.", text(R.id.error_sign_up_password));

        ((TextView) login.findViewById(R.id.sign_up_email)).setText("carol@example.com");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.settle();
        assertSignedInAndClosed();
        assertEquals("carol@example.com", PrefsStore.readString("loginEmail"));
    }

    @Test
    public void passwordResetConfirmsTheMailOrShowsTheFieldError() {
        // Opens the reset form. An unknown address gets a field error, and a known one shows a
        // dialog with the confirmation text from the string resources.
        login.findViewById(R.id.forget_password).performClick();
        ((TextView) login.findViewById(R.id.reset_email)).setText("nobody@example.com");
        login.findViewById(R.id.reset).performClick();
        AppTestSupport.settle();
        assertEquals("No account uses this email address.", text(R.id.error_reset_email));

        ((TextView) login.findViewById(R.id.reset_email)).setText("alice@example.com");
        login.findViewById(R.id.reset).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains(login.getString(R.string.message_confirm_email_sent)));
    }

    @Test
    public void facebookSignInOfAKnownUser() {
        // With this token a single click signs in and closes the screen, with no further form.
        System.setProperty("facebook.token", "fb-alice-token");
        login.findViewById(R.id.login_with_fb).performClick();
        AppTestSupport.settle();
        assertSignedInAndClosed();
    }

    @Test
    public void facebookSignUpAsksForTheEmailInTheReSignUpForm() {
        System.setProperty("facebook.token", "fb-dave-token");
        login.findViewById(R.id.sign_up_with_fb).performClick();
        AppTestSupport.settle();
        // For a Facebook user without an account the app stays signed out and shows the re-sign-up
        // email field. Entering an address there and pressing that form's login button completes
        // the sign-up.
        assertFalse(ECApplication.isLoggedIn());
        View form = login.findViewById(R.id.re_sign_up_fb_email);
        assertTrue(form.isShown());

        ((TextView) form).setText("dave@example.com");
        login.findViewById(R.id.re_sign_up_fb_login).performClick();
        AppTestSupport.settle();
        assertSignedInAndClosed();
    }

    @Test
    public void facebookCancelHidesTheOverlayAndAnErrorShowsItsDialog() {
        View button = login.findViewById(R.id.login_with_fb);
        // A touch down on the Facebook button shows the tap-blocking overlay. With no
        // facebook.token set, the click ends as a cancel, which must hide the overlay again and
        // leave the app logged out.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tap_block_overlay).getVisibility());
        button.performClick();
        AppTestSupport.settle();
        assertEquals(View.GONE, login.findViewById(R.id.tap_block_overlay).getVisibility());
        assertFalse(ECApplication.isLoggedIn());

        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The error path is driven by calling the callback's onError directly. It must also hide
        // the overlay and show a dialog with the Facebook error title.
        new FacebookLoginCallback(login).onError(new FacebookException("no network"));
        AppTestSupport.settle();
        assertEquals(View.GONE, login.findViewById(R.id.tap_block_overlay).getVisibility());
        assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.error_title_facebook)));
    }

    @Test
    public void footerLinksOpenTheTermsAndPrivacyPagesInThePopUpWebScreen() {
        TextView footer = login.findViewById(R.id.login_footer_text);
        // The footer must carry exactly two clickable spans. Each one must start
        // PopUpWebViewActivity with url and title extras.
        ClickableSpan[] spans = ((Spanned) footer.getText()).getSpans(0, footer.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(footer);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PopUpWebViewActivity.class.getName(), page.getComponent().getClassName());
            // A span that starts before the word Privacy is taken as the terms link and expects
            // the tos page and the terms title. The other span expects the privacy page and the
            // privacy title.
            String name = ((Spanned) footer.getText()).getSpanStart(span) < footer.getText().toString().indexOf("Privacy") ? "tos" : "privacy";
            assertEquals("https://store.example/" + name, page.getStringExtra("url"));
            assertEquals(login.getString(name.equals("tos") ? R.string.title_terms_of_use : R.string.title_privacy_policy), page.getStringExtra("title"));
        }
    }
}
