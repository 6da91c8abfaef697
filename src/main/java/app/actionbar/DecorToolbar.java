/*
 * Declares what a decor toolbar must offer: checking and collapsing an expanded action view,
 * querying, showing and hiding the overflow menu, setting up a menu with a presenter callback,
 * visibility, popup dismissal, and the window callback and title.
 */
package app.actionbar;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public interface DecorToolbar {

    boolean hasExpandedActionView();

    void collapseActionView();

    boolean canShowOverflowMenu();

    boolean isOverflowMenuShowing();

    boolean hideOverflowMenu();

    void initMenu(MenuBuilder menu, MenuPresenter.Callback cb);

    boolean showOverflowMenu();

    void setVisibility(int visibility);

    void dismissPopupMenus();

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

}
