/*
 * Reacts to taps in the navigation drawer list: it closes the drawer, resets the shared search and
 * screen-tracking state held in EcommerceTracker, reports the pending search keyword, and passes
 * the position to the fragment's callbacks before marking that row as checked.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvitix.ec.fragment.NavigationDrawerFragment;

import app.tracking.EcommerceTracker;

public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    public final NavigationDrawerFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DrawerLayout drawerLayout = fragment.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragment.drawerView);
            // A tap on the row that is already selected is dropped only when a drawer exists;
            // without a drawer the same position is passed on again.
            if (fragment.selectedPosition == position) {
                return;
            }
        }
        // With no callbacks registered nothing is reset or selected, so selectedPosition and the
        // checked row stay as they were.
        if (fragment.callbacks != null) {
            /**
             * カウンター初期化
             */
            EcommerceTracker.keywordSearchDepth = 0;
            EcommerceTracker.categorySearchDepth = 0;
            /**
             * 画面遷移フラグ初期化
             */
            EcommerceTracker.featuredFlag = false;
            EcommerceTracker.productsListFlag = false;

            EcommerceTracker.wishListFlag = false;

            EcommerceTracker.historyFlag = false;
            /**
             * 注文履歴取得フラグ初期化
             */
            EcommerceTracker.orderFlag = false;
            /**
             * お知らせフラグ初期化
             */
            EcommerceTracker.notificationsFlag = false;
            /**
             * カート画面初期化
             */
            EcommerceTracker.cartDepth = 0;
            EcommerceTracker.trackBannerClick(EcommerceTracker.searchKeyword);
            // The keyword is reported first and then cleared, so a later drawer tap does not
            // report it again.
            EcommerceTracker.searchKeyword = null;
            fragment.callbacks.onNavigationDrawerItemSelected(position);
            fragment.selectedPosition = position;
            fragment.listView.setItemChecked(fragment.selectedPosition, true);
        }
    }

    public DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }
}
