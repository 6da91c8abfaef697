/*
 * Turns a tap on a search list row into navigation. With kind 0 the fragment must be a
 * SearchCategoryFragment, and a Category tag on the row opens CategoryChildActivity. With any
 * other kind it must be a SearchKeywordFragment, and the row's SavedSearchKeyword tag either opens
 * a screen chosen from a saved search URL path or submits its text as a new search. Each screen
 * opened here gets the same slide-in-right animation bundle, and keyword choices are reported to
 * EcommerceTracker under the SuggestSearch category.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.feature.Category;
import app.feature.SavedSearch;
import app.feature.SavedSearchKeyword;
import app.tracking.EcommerceTracker;
import app.transition.ActivityTransition;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.CategoryChildActivity;
import com.cyvitix.ec.activity.CategoryProductActivity;
import com.cyvitix.ec.activity.LabelActivity;
import com.cyvitix.ec.activity.SearchResultActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch in onItemClick: 0 for the category list, any other value for the keyword
     * list. It must agree with the fragment's real type, or the cast there throws
     * ClassCastException.
     */
    public final int kind;

    public final BaseDisplayFragment fragment;

    public SearchResultClickListener(BaseDisplayFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                SearchCategoryFragment searchCategoryFragment = (SearchCategoryFragment) this.fragment;
                Object tag = view.getTag();
                if (tag instanceof Category) {
                    Category category = (Category) tag;
                    Context activity = searchCategoryFragment.getActivity();
                    Intent intent = new Intent(activity, CategoryChildActivity.class);
                    JSONObject json = category.getJson();
                    if (json != null) {
                        // The category is passed as its JSON text; when getJson returns null the
                        // extra is left out.
                        intent.putExtra("category", String.valueOf(json));
                    }

                    Bundle bundle = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle();
                    activity.startActivity(intent, bundle);
                    return;
                }
                // Rows whose tag is not a Category are ignored.
                return;
            default:
                SearchKeywordFragment searchKeywordFragment = (SearchKeywordFragment) this.fragment;
                // The tag is read from the item_container child, not from the row view, so every
                // row layout in this list needs that id.
                Object keywordTag = view.findViewById(R.id.item_container).getTag();
                if (keywordTag != null && (keywordTag instanceof SavedSearchKeyword)) {
                    SavedSearchKeyword searchKeyword = (SavedSearchKeyword) keywordTag;
                    // Saved searches come first: the header, history, popular and suggestion flags
                    // are only checked when isSavedSearch is false.
                    if (searchKeyword.isSavedSearch) {
                        SavedSearch savedSearch = searchKeyword.savedSearch;
                        Context activity = searchKeywordFragment.getActivity();
                        String savedSearchId = savedSearch.getId();
                        String savedSearchUrl = savedSearch.getUrl();
                        Uri uri = Uri.parse(savedSearchUrl);
                        // Only the path is compared, and each destination reads its own query
                        // parameter. A URL without a path skips navigation but is still reported
                        // below.
                        String encodedPath = uri.getEncodedPath();
                        if (encodedPath != null) {
                            // The patterns are anchored at both ends, so the path must match
                            // exactly. For example, '/v2/products/category?category=shoes' has the
                            // path '/v2/products/category' and opens CategoryProductActivity with
                            // categorySlug 'shoes' and the saved keyword as categoryName.
                            Pattern categoryPattern = Pattern.compile("^/v2/products/category$");
                            Matcher categoryMatcher = categoryPattern.matcher(encodedPath);
                            if (categoryMatcher.find(0)) {
                                // The Category only holds the values here; its name and slug are
                                // copied straight into the intent extras.
                                Category category = new Category();
                                category.setName(savedSearch.getKeyword());
                                category.setUniqueSlug(uri.getQueryParameter("category"));
                                Intent intent = new Intent(activity, CategoryProductActivity.class);
                                intent.putExtra("id", savedSearchId);
                                intent.putExtra("url", savedSearchUrl);
                                intent.putExtra("categoryName", category.getName());
                                intent.putExtra("categorySlug", category.getUniqueSlug());
                                Bundle bundle = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle();
                                activity.startActivity(intent, bundle);
                            } else {
                                // Label saved searches open LabelActivity, with the "slug" query
                                // value as the label.
                                Pattern labelPattern = Pattern.compile("^/v2/products/label$");
                                Matcher labelMatcher = labelPattern.matcher(encodedPath);
                                if (labelMatcher.find(0)) {
                                    String label = uri.getQueryParameter("slug");
                                    Intent intent = new Intent(activity, LabelActivity.class);
                                    intent.putExtra("id", savedSearchId);
                                    intent.putExtra("url", savedSearchUrl);
                                    intent.putExtra("label", label);
                                    Bundle bundle = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle();
                                    activity.startActivity(intent, bundle);
                                } else {
                                    // A path that matches none of the three patterns opens
                                    // nothing.
                                    Pattern searchPattern = Pattern.compile("^/v2/search/product$");
                                    Matcher searchMatcher = searchPattern.matcher(encodedPath);
                                    if (searchMatcher.find(0)) {
                                        String keyword = uri.getQueryParameter("keyword");
                                        Intent intent = new Intent(activity, SearchResultActivity.class);
                                        intent.putExtra("id", savedSearchId);
                                        intent.putExtra("url", savedSearchUrl);
                                        intent.putExtra("keyword", keyword);
                                        Bundle bundle = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle();
                                        activity.startActivity(intent, bundle);
                                    }
                                }
                            }
                        }
                        // Reported for every saved search tap, whether or not a screen was opened.
                        EcommerceTracker.trackEvent("SuggestSearch", "selectSaveSearch", searchKeyword.text, null);
                    } else if (!searchKeyword.isHeader) {
                        String text = searchKeyword.text;
                        // The search runs before the event is sent. The checks below are ordered,
                        // so a row flagged as both history and popular is reported only as
                        // history, and a row with none of the three flags sends no event.
                        searchKeywordFragment.submitSearch(text);
                        if (searchKeyword.isHistory) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectHistory", searchKeyword.text, null);
                        } else if (searchKeyword.isPopular) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectPopular", searchKeyword.text, null);
                        } else if (searchKeyword.isSuggestion) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectSuggest", searchKeyword.text, null);
                        }
                    }
                }
                return;
        }
    }
}
