/*
 * Checks, under Robolectric with a plain Application and an AppCompat-themed activity, how
 * AlertDialog's builder wires the general callback, the positive listener, the dismiss-on-positive
 * setting, the dismiss listener and the input field it takes from a custom view.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogTest {
    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, because AppCompat dialogs need an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    @Test
    public void buttonsTellTheirCallbacksAndDismissAsConfigured() {
        LinearLayout form = new LinearLayout(activity);
        EditText email = new EditText(activity);
        form.addView(email);
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(activity);
        builder.setView(form);
        builder.setButtonText("OK");
        builder.setNegativeButton(android.R.string.cancel);
        builder.setDismissOnPositive(false);
        builder.callback = (dialog, action) -> calls.add("any:" + action);
        builder.setPositiveListener((dialog, action) -> calls.add("positive:" + action));
        builder.setDismissListener(dialog -> calls.add("dismissed"));
        AlertDialog dialog = builder.show();
        // The builder finds the EditText inside the custom view and exposes it as inputField.
        assertSame(email, dialog.inputField);

        // With dismiss-on-positive off, OK calls the general callback and then the positive
        // listener, and the dialog stays open; idle() runs the queued main-looper work first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("any:POSITIVE", "positive:POSITIVE"), calls);

        // Cancel calls only the general callback, then dismisses the dialog, and the dismiss
        // listener fires last.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("any:POSITIVE", "positive:POSITIVE", "any:NEGATIVE", "dismissed"), calls);
    }
}
