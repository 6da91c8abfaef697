package app.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ReSignUpFacebookFragment inputFragment;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        ReSignUpFacebookFragment reSignUpFacebookFragment = this.inputFragment;
        // Only the Done IME action (6) submits the email. Returning false for other actions leaves
        // them to the default handling.
        if (i != 6) {
            return false;
        }
        reSignUpFacebookFragment.submitEmail();
        return true;
    }

    public SearchEditorActionListener(ReSignUpFacebookFragment fragment) {
        this.inputFragment = fragment;
    }
}
