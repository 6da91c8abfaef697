/*
 * Tracks focus on the search field: gaining focus hides the cart, shows search and posts an
 * EditTextTask with 1, losing it posts one with 0 and shows the cart, and the owner's
 * focusChangeListener hears both.
 */
package app.base

import android.view.View
import android.widget.EditText

class SearchFocusListener(val owner: BaseDrawerActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Any view other than an EditText makes this cast throw.
        val edit = view as EditText
        owner.focusHandled = hasFocus
        if (hasFocus) {
            owner.setCartVisibility(View.GONE)
            owner.showSearch()
            edit.post(EditTextTask(edit, 1))
        } else {
            edit.post(EditTextTask(edit, 0))
            owner.setCartVisibility(View.VISIBLE)
        }
        val listener = owner.focusChangeListener
        listener?.onFocusChange(view, hasFocus)
    }
}
