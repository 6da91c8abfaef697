package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

/**
 * MenuItemをラップするためのクラス
 */
public abstract class BaseMenuWrapper {
    public final Context context;
    public ArrayMap<SupportMenuItem, MenuItem> wrappedMenuItems;
    public ArrayMap<SupportSubMenu, SubMenu> wrappedSubMenus;

    public BaseMenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Items that are not SupportMenuItems are returned unchanged. Each SupportMenuItem gets one wrapper, created on
     * first use and reused on later calls, so callers always get the same instance.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
        if (this.wrappedMenuItems == null) {
            this.wrappedMenuItems = new ArrayMap<>();
        }
        MenuItem wrapped = this.wrappedMenuItems.getOrDefault(menuItem, null);
        if (wrapped == null) {
            wrapped = new MenuItemWrapperICS(this.context, supportMenuItem);
            this.wrappedMenuItems.put(supportMenuItem, wrapped);
        }
        return wrapped;
    }

    /**
     * Follows the same rule as wrapMenuItem: each SupportSubMenu gets one cached wrapper, and other
     * submenus pass through.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        SubMenu wrapped;
        if (!(subMenu instanceof SupportSubMenu)) {
            return subMenu;
        }
        SupportSubMenu supportMenu = (SupportSubMenu) subMenu;
        if (this.wrappedSubMenus == null) {
            this.wrappedSubMenus = new ArrayMap<>();
        }
        SubMenu cached = this.wrappedSubMenus.getOrDefault(supportMenu, null);
        if (cached == null) {
            wrapped = new SubMenuWrapperICS(this.context, supportMenu);
            this.wrappedSubMenus.put(supportMenu, wrapped);
        } else {
            wrapped = cached;
        }
        return wrapped;
    }
}
