/*
 * Parses a product's regular and selling price ranges from JSON and renders them as styled text.
 * fromJson fills only the keys present with non-null values and leaves the rest null.
 * buildPriceText compares selling against regular prices to decide whether to show a sale. On a
 * sale it colours the selling range and greys and strikes through the regular range after it.
 */
package app.feature;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import org.json.JSONException;
import org.json.JSONObject;

import ui.theme.ResourceCompat;

public final class Prices {
    public Double min;
    public Double max;
    public Double minSelling;
    public Double maxSelling;

    public static Prices fromJson(JSONObject jsonObject) {
        // Only a null object yields null. Any other input yields a Prices, possibly with every
        // field null.
        if (jsonObject == null) return null;
        Prices prices = new Prices();
        try {
            if (jsonObject.has("min") && !jsonObject.isNull("min")) {
                prices.min = jsonObject.getDouble("min");
            }

            if (jsonObject.has("max") && !jsonObject.isNull("max")) {
                prices.max = jsonObject.getDouble("max");
            }

            if (jsonObject.has("min_selling") && !jsonObject.isNull("min_selling")) {
                prices.minSelling = jsonObject.getDouble("min_selling");
            }

            if (jsonObject.has("max_selling") && !jsonObject.isNull("max_selling")) {
                prices.maxSelling = jsonObject.getDouble("max_selling");
            }

            if (jsonObject.has("discount_rate") && !jsonObject.isNull("discount_rate")) {
                jsonObject.getDouble("discount_rate");
            }

            return prices;
        }
        catch (JSONException ignored) { }
        return prices;
    }

    public SpannableStringBuilder buildPriceText() {
        SpannableStringBuilder priceText = new SpannableStringBuilder();
        boolean sale = false;
        int regularStart = 0;

        // Double.equals treats null as unequal to a number, so a selling price with no matching
        // regular price also counts as a sale.
        if((minSelling != null && !minSelling.equals(min))|| (maxSelling != null && !maxSelling.equals(max))) {
            sale = true;

            if (minSelling != null) {
                priceText.append("$");
                priceText.append(String.valueOf(minSelling));
            }
            if (maxSelling != null) {
                // A range prints as "$15.0 - $18.0". Equal ends print once, and a missing minimum
                // prints only the maximum. String.valueOf always shows a decimal, as in "15.0".
                if (minSelling != null && !minSelling.equals(maxSelling)) priceText.append(" - ");
                if (minSelling == null || !minSelling.equals(maxSelling)) {
                    priceText.append("$");
                    priceText.append(String.valueOf(maxSelling));
                }
            }

            int saleTextColor = ResourceCompat.getColorById(R.color.product_label_sale_text_color, ECApplication.instance);
            // Exclusive at both ends, so the space appended next does not take the sale colour.
            priceText.setSpan(new ForegroundColorSpan(saleTextColor), 0, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            priceText.append(" ");
            // Marks where the regular range begins. Without a sale it stays 0, and no span is
            // applied to the text.
            regularStart = priceText.length();
        }

        // Example: min and max 20, selling 15 gives "$15.0 $20.0", with "$15.0" in the sale colour
        // and "$20.0" grey and struck through. All four fields null gives empty text.
        if(min != null) {
            priceText.append("$");
            priceText.append(String.valueOf(min));
        }

        if(max != null) {
            if (min != null && !min.equals(max)) priceText.append(" - ");
            if (min == null || !min.equals(max)) {
                priceText.append("$");
                priceText.append(String.valueOf(max));
            }
        }

        if(sale || ((minSelling != null && !minSelling.equals(min))
                || (maxSelling != null && !maxSelling.equals(max)))) {
            // Both spans cover only the regular range, from regularStart to the end.
            priceText.setSpan(new ForegroundColorSpan(Color.LTGRAY), regularStart, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setSpan(new StrikethroughSpan(), regularStart, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return priceText;
    }
}
