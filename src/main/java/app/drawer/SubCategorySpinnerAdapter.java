/*
 * Displays sub categories for a spinner, showing each Category's name and storing its slug as the
 * row's tag. getView renders the closed spinner and records its position in selectedPosition.
 * getDropDownView then colors that row with the accent color and every other row with the subhead
 * color. Views passed in are reused, so the typeface is applied once at inflation, while text,
 * color and tag are reset on every call. It accepts any Context for inflation.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.feature.Category;

import app.tracking.FontProvider;

import com.cyvitix.ec.R;

import ui.theme.ResourceCompat;

public final class SubCategorySpinnerAdapter extends ArrayAdapter<Category> {

    public LayoutInflater inflater;

    public int selectedPosition;

    /**
     * Suppresses the lint warning for inflating with a null parent, which both methods do.
     */
    @SuppressLint("InflateParams")
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_drop_down_view, null);
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTypeface(FontProvider.regular);

        }
        // Both branches set a color, since a recycled row may still show the highlight of a
        // previous position.
        if (selectedPosition == position) {
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTextColor(ResourceCompat.getColorById(R.color.ec_accent, getContext()));
        } else {
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTextColor(ResourceCompat.getColorById(R.color.text_color_subhead, getContext()));
        }
        ((TextView) convertView.findViewById(R.id.spinner_item_text)).setText(getItem(position).getName());
        convertView.setTag(getItem(position).getSlug());
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        selectedPosition = position;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_view, null);
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTypeface(FontProvider.regular);

        }
        ((TextView) convertView.findViewById(R.id.spinner_item_text)).setText(getItem(position).getName());
        convertView.setTag(getItem(position).getSlug());
        return convertView;
    }

    public SubCategorySpinnerAdapter(Context context) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
