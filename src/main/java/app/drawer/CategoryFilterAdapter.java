/*
 * Binds the header of a product list so it holds a multi-select spinner of sub categories.
 * bindHeader finds the padding view and the spinner in the header and loads the banner. It then
 * either hides the spinner when visible is false, or fills it from items, selected, dialogTitle
 * and defaultTitle. Selection changes are copied into selected and forwarded to selectionListener,
 * so a later rebind shows the latest choices.
 */
package app.drawer;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.product.BaseViewHolder;

import com.cyvitix.ec.R;
import com.cyvitix.ec.view.MultiSpinner;

/**
 * Adapter for sub category filtering headers.
 */
public final class CategoryFilterAdapter extends com.cyvitix.ec.adapter.ProductListAdapter {

    public MultiSpinner.onMultiSpinnerListener selectionListener;

    public MultiSpinner multiSpinner;

    public String[] items = new String[0];
    public boolean[] selected = new boolean[0];

    public boolean visible = false;

    public String dialogTitle;

    public String defaultTitle;

    @Override
    public final void bindHeader(final BaseViewHolder header) {
        if (header.box != null) {
            headerView = header.box.findViewById(R.id.scroll_dummy_padding);
            View selectCategoriesLayout = header.box.findViewById(R.id.select_categories_layout);
            multiSpinner = header.box.findViewById(R.id.multi_spinner);

            if (headerView != null) {
                applyScrollPadding();
            }
            loadBannerImage();
            // Returns early so a hidden spinner gets no listener or items; if the spinner is
            // missing, the code falls through and the null checks below skip it.
            if (!visible) {
                if (multiSpinner != null) {
                    multiSpinner.setVisibility(View.GONE);
                    return;
                }
            }
            if (selectCategoriesLayout != null) {
                if (multiSpinner != null) {
                    multiSpinner.setOnMultiSpinnerListener(new MultiSpinner.onMultiSpinnerListener() {
                        @Override
                        public final void onItemsChanged(String[] items, boolean[] selected) {
                            // A copy, so later changes to the spinner's array do not alter
                            // selected; items is left unchanged here.
                            CategoryFilterAdapter.this.selected = new boolean[selected.length];
                            System.arraycopy(selected, 0, CategoryFilterAdapter.this.selected, 0, selected.length);

                            if (selectionListener != null) {
                                selectionListener.onItemsChanged(items, selected);
                            }
                        }
                    });

                    multiSpinner.setDialogTitle(dialogTitle);
                    multiSpinner.setDefaultTitle(defaultTitle);
                    multiSpinner.setItems(items, selected);
                    multiSpinner.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public CategoryFilterAdapter(FragmentActivity activity) {
        super(activity);
    }
}
