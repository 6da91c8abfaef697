/*
 * Handles keyboard editor actions for two screens, chosen by type. Type 0 treats data as a
 * LoginActivity and signs in on the Done action. Any other type treats data as a
 * SearchKeywordFragment and submits the search field's text on the Search action. The returned
 * boolean tells the framework whether the action was consumed.
 */
package app.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitix.ec.activity.LoginActivity;

import app.fragment.SearchKeywordFragment;

public final class ActionEditorListener implements TextView.OnEditorActionListener {
    /**
     * type picks the branch in onEditorAction and fixes which class data must be; a mismatch fails
     * with ClassCastException at the cast.
     */
    public ActionEditorListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean flag = false;
        switch (type) {
            // LoginActivity
            case 0: {
                final LoginActivity act = (LoginActivity) data;
                // Only Done triggers sign-in and consumes the action; every other action returns
                // false at once.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    flag = true;
                else
                    return false;

                // perform sign-in
                act.signIn();
                break;
            }

            // SearchKeywordFragment
            default: {
                final SearchKeywordFragment fragment = (SearchKeywordFragment) data;
                // Other actions leave the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final EditText searchText = fragment.searchEdit;
                    final String query = searchText.getText().toString();
                    // The result is inverted: when submitSearch returns false the action counts as
                    // consumed and true is returned, and when it returns true, false goes back to
                    // the framework.
                    flag = !fragment.submitSearch(query);
                }
                break;
            }
        }
        return flag;
    }

    public final int type;
    public final Object data;
}
