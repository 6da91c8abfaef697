/*
 * Displays SKU options for a spinner, each a KeyValue whose value is shown and whose key is stored
 * as the row's tag. getView renders the closed spinner and records its position in
 * selectedPosition. getDropDownView then colors that row with the accent color and every other row
 * with the subhead color. Views are reused when passed in, so the typeface is set once on
 * inflation, while text, color and tag are reset on every call.
 */
package app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.feature.KeyValue;

import app.tracking.FontProvider;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.DetailActivity;

import ui.theme.ResourceCompat;

public final class SkuSpinnerAdapter extends ArrayAdapter<KeyValue> {

    public LayoutInflater inflater;

    /**
     * Written by getView and read by getDropDownView; it holds the last position getView rendered.
     */
    public int selectedPosition;

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_drop_down_view, null);
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTypeface(FontProvider.regular);

        }
        // Both branches set a color because a recycled row may still carry the other one.
        if (selectedPosition == position) {
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTextColor(ResourceCompat.getColorById(R.color.ec_accent, getContext()));
        } else {
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTextColor(ResourceCompat.getColorById(R.color.text_color_subhead, getContext()));
        }
        ((TextView) convertView.findViewById(R.id.spinner_item_text)).setText(getItem(position).value);
        convertView.setTag(getItem(position).key);
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        selectedPosition = position;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_view, null);
            ((TextView) convertView.findViewById(R.id.spinner_item_text)).setTypeface(FontProvider.regular);

        }
        ((TextView) convertView.findViewById(R.id.spinner_item_text)).setText(getItem(position).value);
        convertView.setTag(getItem(position).key);
        return convertView;
    }

    public SkuSpinnerAdapter(DetailActivity context) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
