package app.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EmailEditorActionListener implements TextView.OnEditorActionListener {
    public final ReSignUpFacebookFragment inputFragment;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done IME action submits the email. Returning false for other actions leaves
        // them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        inputFragment.submitEmail();
        return true;
    }

    public EmailEditorActionListener(ReSignUpFacebookFragment fragment) {
        this.inputFragment = fragment;
    }
}
