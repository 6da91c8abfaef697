package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.base.SavedSearchBaseActivity;
import app.feature.Category;
import app.feature.SavedSearch;
import app.feature.SearchKeyword;
import app.tracking.EcommerceTracker;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.CategoryChildActivity;
import com.cyvitix.ec.activity.CategoryProductActivity;
import com.cyvitix.ec.activity.LabelActivity;
import com.cyvitix.ec.activity.SearchResultActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * kind 0 handles category rows of a SearchCategoryFragment. Any other value handles keyword rows
 * of a SearchKeywordFragment.
 */
public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final int kind;

    public final BaseDisplayFragment fragment;

    public SearchResultClickListener(BaseDisplayFragment searchCategoryFragment, int i) {
        this.kind = i;
        this.fragment = searchCategoryFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        switch (this.kind) {
            case 0:
                // A kind of 0 paired with any other fragment type throws ClassCastException here.
                SearchCategoryFragment searchCategoryFragment = (SearchCategoryFragment) this.fragment;
                int defaultIndex = SearchCategoryFragment.DEFAULT_INDEX;
                a7.Intrinsics.f(searchCategoryFragment, "this$0");
                Object tag = view.getTag();
                // Rows whose tag is null or not a Category are ignored.
                if (tag instanceof Category) {
                    Category category = (Category) tag;
                    Context activity = searchCategoryFragment.getActivity();
                    a7.Intrinsics.checkNotNull(activity);
                    a7.Intrinsics.f(category, "category");
                    Intent intent = new Intent(activity, CategoryChildActivity.class);
                    JSONObject json = category.json;
                    // The category is passed as its JSON string. The extra is left out when json
                    // is null.
                    if (json != null) {
                        intent.putExtra("category", String.valueOf(json));
                    }

                    Bundle bundle = s.d.a(activity, R.animator.slide_in_right).b();
                    Object lock = t.a_2.a;
                    activity.startActivity(intent, bundle);
                    return;
                }
                return;
            default:
                SearchKeywordFragment searchKeywordFragment = (SearchKeywordFragment) this.fragment;
                int unsetValue = SearchKeywordFragment.UNSET_VALUE;
                a7.Intrinsics.f(searchKeywordFragment, "this$0");
                // The keyword tag is read from the item_container child, not from the row view
                // itself.
                Object tag2 = view.findViewById(R.id.item_container).getTag();
                if (tag2 != null && (tag2 instanceof SearchKeyword)) {
                    SearchKeyword searchKeyword = (SearchKeyword) tag2;
                    // Saved searches open a screen chosen from their stored URL. Other non-header
                    // rows run a plain text search.
                    if (searchKeyword.isSavedSearch) {
                        SavedSearch savedSearch = searchKeyword.savedSearch;
                        a7.Intrinsics.e(savedSearch, "tag.savedSearch");
                        int defaultValue = SavedSearchBaseActivity.DEFAULT_VALUE;
                        Context activity2 = searchKeywordFragment.getActivity();
                        a7.Intrinsics.checkNotNull(activity2);
                        String savedSearchId = savedSearch.id;
                        String savedSearchUrl = savedSearch.url;
                        Uri uri = Uri.parse(savedSearchUrl);
                        String encodedPath = uri.getEncodedPath();
                        // Routing uses only the encoded path, and ^...$ requires an exact match.
                        // For example, "/v2/products/category?category=figures" opens
                        // CategoryProductActivity with categorySlug "figures".
                        if (encodedPath != null) {
                            Pattern pattern = Pattern.compile("^/v2/products/category$");
                            a7.Intrinsics.e(pattern, "compile(pattern)");
                            Matcher matcher = pattern.matcher(encodedPath);
                            a7.Intrinsics.e(matcher, "nativePattern.matcher(input)");
                            if ((!matcher.find(0) ? null : new a7.e_2(matcher, encodedPath)) != null) {
                                Category category2 = new Category();
                                category2.name = savedSearch.keyword;
                                category2.uniqueSlug = uri.getQueryParameter("category");
                                int initialPageSlot = CategoryProductActivity.INITIAL_PAGE_SLOT;
                                a7.Intrinsics.f(savedSearchId, "id");
                                Intent intent2 = new Intent(activity2, CategoryProductActivity.class);
                                intent2.putExtra("id", savedSearchId);
                                intent2.putExtra("url", savedSearchUrl);
                                intent2.putExtra("categoryName", category2.name);
                                intent2.putExtra("categorySlug", category2.uniqueSlug);
                                Bundle bundle2 = s.d.a(activity2, R.animator.slide_in_right).b();
                                Object lock2 = t.a_2.a;
                                activity2.startActivity(intent2, bundle2);
                            } else {
                                // Label saved searches open SearchResultActivity, with the "slug"
                                // query value as the label.
                                Pattern pattern2 = Pattern.compile("^/v2/products/label$");
                                a7.Intrinsics.e(pattern2, "compile(pattern)");
                                Matcher matcher2 = pattern2.matcher(encodedPath);
                                a7.Intrinsics.e(matcher2, "nativePattern.matcher(input)");
                                if ((!matcher2.find(0) ? null : new a7.e_2(matcher2, encodedPath)) != null) {
                                    int unsetIndex = LabelActivity.UNSET_INDEX;
                                    String queryParameter = uri.getQueryParameter("slug");
                                    a7.Intrinsics.f(savedSearchId, "id");
                                    Intent intent3 = new Intent(activity2, SearchResultActivity.class);
                                    intent3.putExtra("id", savedSearchId);
                                    intent3.putExtra("url", savedSearchUrl);
                                    intent3.putExtra("label", queryParameter);
                                    Bundle bundle3 = s.d.a(activity2, R.animator.slide_in_right).b();
                                    Object lock3 = t.a_2.a;
                                    activity2.startActivity(intent3, bundle3);
                                } else {
                                    // A path that matches none of the three patterns, or a null
                                    // path, opens nothing. The tracking event below is still sent.
                                    Pattern pattern3 = Pattern.compile("^/v2/search/product$");
                                    a7.Intrinsics.e(pattern3, "compile(pattern)");
                                    Matcher matcher3 = pattern3.matcher(encodedPath);
                                    a7.Intrinsics.e(matcher3, "nativePattern.matcher(input)");
                                    if ((!matcher3.find(0) ? null : new a7.e_2(matcher3, encodedPath)) != null) {
                                        int noResultCode = SearchResultActivity.NO_RESULT_CODE;
                                        // If the URL has no "keyword" parameter, this is null and
                                        // the extra is null.
                                        String queryParameter2 = uri.getQueryParameter("keyword");
                                        a7.Intrinsics.f(savedSearchId, "id");
                                        Intent intent4 = new Intent(activity2, SearchResultActivity.class);
                                        intent4.putExtra("id", savedSearchId);
                                        intent4.putExtra("url", savedSearchUrl);
                                        intent4.putExtra("keyword", queryParameter2);
                                        Bundle bundle4 = s.d.a(activity2, R.animator.slide_in_right).b();
                                        Object lock4 = t.a_2.a;
                                        activity2.startActivity(intent4, bundle4);
                                    }
                                }
                            }
                        }
                        // Sent for every saved-search tap, whether or not a screen was opened.
                        EcommerceTracker.trackEvent("SuggestSearch", "selectSaveSearch", searchKeyword.text, null);
                    } else if (!searchKeyword.isHeader) {
                        String text = searchKeyword.text;
                        a7.Intrinsics.e(text, "tag.text");
                        searchKeywordFragment.submitSearch(text);
                        // Only the first true flag is reported. A row with none of these flags
                        // still searches but is not tracked.
                        if (searchKeyword.isHistory) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectHistory", searchKeyword.text, null);
                        } else if (searchKeyword.isPopular) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectPopular", searchKeyword.text, null);
                        } else if (searchKeyword.isSuggest) {
                            EcommerceTracker.trackEvent("SuggestSearch", "selectSuggest", searchKeyword.text, null);
                        }
                    }
                }
                return;
        }
    }
}
