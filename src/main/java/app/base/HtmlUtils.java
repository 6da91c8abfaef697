/*
 * Converts an HTML string to styled text in compact mode, which separates block elements with
 * single line breaks.
 */
package app.base;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {
    public static Spanned toSpanned(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }
}
