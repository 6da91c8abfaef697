/*
 * Routes taps on the menu list to a destination chosen by matching the tapped row's String tag
 * with isMenuLabel. Four entries open a WebViewActivity with a title resource. The licenses entry
 * starts LicenseActivity with a slide-in animation, and four settings entries go through
 * openWebPage. Each match records one Home/SelectMenu tracking event. The chain stops at the first
 * match, so a row that matches none does nothing.
 */
package app.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.LicenseActivity;
import com.cyvitix.ec.activity.MenuListActivity;
import com.cyvitix.ec.activity.WebViewActivity;

import app.tracking.EcommerceTracker;
import app.transition.ActivityTransition;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public MenuItemClickListener(MenuListActivity host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(
            final AdapterView parent,
            final View view,
            final int position,
            final long id
    ) {
        MenuListActivity self = host;

        String label = null;
        // A row with no tag, or a tag that is not a String, leaves label null and the click is
        // ignored.
        final Object tag = view.getTag();
        if (tag instanceof String) {
            label = (String) tag;
        }

        // TextUtils.isEmpty is true for null and for an empty string, so either one skips all
        // matching.
        if (label != null && !TextUtils.isEmpty(label)) {
            // Each test passes the tag and a string resource id to isMenuLabel; the first true
            // result wins and later branches are not checked.
            if (self.isMenuLabel(
                    label, R.string.menu_about_us)) {
                WebViewActivity
                        .startWithTitleResource(
                                self,
                                R.string.title_about_us,
                                "https://store.example/about",
                                false
                        );
                // Tracking runs only after the start call returns; if that call throws, no event
                // is recorded.
                EcommerceTracker.trackEvent(
                        "Home",
                        "SelectMenu",
                        "AboutUs",
                        null
                );
            } else if (self.isMenuLabel(
                    label, R.string.menu_our_promise)) {
                WebViewActivity
                        .startWithTitleResource(
                                self,
                                R.string.title_promise,
                                "https://store.example/promise",
                                false
                        );
                EcommerceTracker
                        .trackEvent("Home", "SelectMenu", "OurPromise", null);

            } else if (self.isMenuLabel(
                    label, R.string.menu_terms_of_use)) {
                WebViewActivity.startWithTitleResource(
                        self,
                        R.string.title_terms_of_use,
                        "https://store.example/tos",
                        false
                );
                EcommerceTracker.trackEvent("Home", "SelectMenu", "TermsOfUse", null);
            } else if (self.isMenuLabel(label, R.string.menu_privacy_policy)) {
                WebViewActivity.startWithTitleResource(
                        self,
                        R.string.title_privacy_policy,
                        "https://store.example/privacy",
                        false
                );
                EcommerceTracker.trackEvent("Home", "SelectMenu", "PrivacyPolicy", null);
            } else if (self.isMenuLabel(label, R.string.menu_licenses)) {
                final Intent intent = new Intent(
                        self,
                        LicenseActivity.class
                );
                // ActivityTransition.create builds options from the slide_in_right animator, and
                // toBundle turns them into the Bundle that startActivity takes.
                final var transition = ActivityTransition.create(
                        self,
                        R.animator.slide_in_right
                );

                self.startActivity(
                        intent,
                        transition.toBundle()
                );
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Licenses", null);
            } else if (self.isMenuLabel(label, R.string.menu_setting_profile)) {
                // Settings entries pass the page address and title resource to the activity's
                // openWebPage instead of starting WebViewActivity here.
                self.openWebPage("https://store.example/settings", R.string.title_setting_profile);
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Profile", null);
            } else if (self.isMenuLabel(label, R.string.menu_setting_change_password)) {
                self.openWebPage("https://store.example/settings/password", R.string.title_setting_change_password);
                EcommerceTracker.trackEvent("Home", "SelectMenu", "ChangePassword", null);
            } else if (self.isMenuLabel(label, R.string.menu_setting_tom_emails)) {
                self.openWebPage("https://store.example/settings/mailmagazines", R.string.title_setting_tom_emails);
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Shop Emails", null);
            } else if (self.isMenuLabel(label, R.string.menu_setting_items_awaiting_restock)) {
                self.openWebPage("https://store.example/restock_notifications", R.string.title_setting_items_awaiting_restock);
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Items Awaiting Restock", null);
            }
        }
    }

    public final MenuListActivity host;
}
