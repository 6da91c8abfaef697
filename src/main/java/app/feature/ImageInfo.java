/*
 * Parses image metadata from JSON and works out the size and URL used to show it. For portrait
 * originals, fromJson derives a taller display height from the original aspect ratio and rewrites
 * the URL's size segment. Otherwise it keeps the given size and URL. getScaledHeight separately
 * fits the stored width and height to the screen's column width.
 */
package app.feature;

import app.tracking.ScreenMetrics;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import org.json.JSONObject;

public final class ImageInfo {
    public String url;
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public String adjustedUrl;

    /**
     * Screen width minus the grid padding on both sides, so a 1080 screen with 24 padding gives
     * 1032.
     */
    public static int getColumnWidth() {
        float padding = ECApplication.instance.getResources().getDimension(R.dimen.grid_padding);
        return Math.round(ScreenMetrics.instance.screenWidth - padding * 2);
    }

    /**
     * Scales height by columnWidth / width, so 400x300 at a column of 1032 gives 774. A zero width
     * or height, or a non-positive result, falls back to half the column width.
     */
    public int getScaledHeight() {
        float columnWidth = getColumnWidth();
        float fallbackHeight = columnWidth/2;
        return (width == 0 || height == 0) ? Math.round(fallbackHeight)
                : ((columnWidth / width * height) > 0 ? Math.round(columnWidth / width * height) : Math.round(fallbackHeight));
    }

    public static ImageInfo fromJson(JSONObject jsonObject) {
        if(jsonObject == null) return null;
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.url = (jsonObject.isNull("url") ? null : jsonObject.optString("url", null));
        imageInfo.width = jsonObject.optInt("width", 0);
        imageInfo.height = jsonObject.optInt("height", 0);

        int originalWidth = jsonObject.optInt("original_width", 0);
        int originalHeight = jsonObject.optInt("original_height", 0);

        // A missing original size, or a landscape or square original, keeps the given width,
        // height and URL unchanged.
        if(originalWidth == 0 || originalHeight == 0 || originalWidth >= originalHeight) {
            imageInfo.displayWidth = imageInfo.width;
            imageInfo.displayHeight = imageInfo.height;
            imageInfo.adjustedUrl = imageInfo.url;
        }
        else {
            imageInfo.displayWidth = imageInfo.width;
            // Keeps the given width and applies the original aspect ratio, so width 300 with an
            // original of 600x900 gives 450.
            imageInfo.displayHeight = Math.round((imageInfo.displayWidth / (float)originalWidth) * originalHeight);

            String rawUrl = imageInfo.url;
            if(rawUrl != null) {
                // Keeps the first group and drops the digits-and-dots segment after it, so
                // "ex/1.5/2/" becomes "ex/1.5/".
                rawUrl = rawUrl.replaceAll("(ex(?:q/\\d*)?/(?:\\d+\\.\\d+|@SIZE_PARAMS@)/)([\\d\\.]+/)", "$1");
            }

            imageInfo.adjustedUrl = ScreenMetrics.replaceSizeParams(rawUrl, originalWidth, originalHeight);
        }
        return imageInfo;
    }
}
