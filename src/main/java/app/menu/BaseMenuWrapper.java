package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * MenuItemをラップするためのクラス
 */
public abstract class BaseMenuWrapper {
    public final Context context;
    public q.b_2<y.b_2, MenuItem> wrappedMenuItems;
    public q.b_2<y.c_2, SubMenu> wrappedSubMenus;

    public BaseMenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Items that are not y.b_2 are returned unchanged. Each y.b_2 gets one wrapper, created on
     * first use and reused on later calls, so callers always get the same instance.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof y.b_2)) {
            return menuItem;
        }
        y.b_2 supportMenuItem = (y.b_2) menuItem;
        if (this.wrappedMenuItems == null) {
            this.wrappedMenuItems = new q.b_2<>();
        }
        MenuItem menuItem2 = this.wrappedMenuItems.getOrDefault(menuItem, null);
        if (menuItem2 == null) {
            menuItem2 = new c_2(this.context, supportMenuItem);
            this.wrappedMenuItems.put(supportMenuItem, menuItem2);
        }
        return menuItem2;
    }

    /**
     * Follows the same rule as wrapMenuItem: each y.c_2 submenu gets one cached wrapper, and other
     * submenus pass through.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        SubMenu subMenu2;
        if (!(subMenu instanceof y.c_2)) {
            return subMenu;
        }
        y.c_2 supportMenu = (y.c_2) subMenu;
        if (this.wrappedSubMenus == null) {
            this.wrappedSubMenus = new q.b_2<>();
        }
        SubMenu subMenu3 = this.wrappedSubMenus.getOrDefault(supportMenu, null);
        if (subMenu3 == null) {
            subMenu2 = new h(this.context, supportMenu);
            this.wrappedSubMenus.put(supportMenu, subMenu2);
        } else {
            subMenu2 = subMenu3;
        }
        return subMenu2;
    }
}
