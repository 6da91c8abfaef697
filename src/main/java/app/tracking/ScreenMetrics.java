/*
 * Works out pixel and dp sizes for grids, pagers, tiles and banner images once, from the display
 * and a grid padding dimension. One instance is kept in a process-wide static field that callers
 * fill through setInstance, and getInstance returns null until then. The static helpers rewrite
 * the size segment inside image URLs so that the server returns images at a chosen width and
 * height.
 */
package app.tracking;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

final public class ScreenMetrics {

    public static ScreenMetrics getInstance() {
        return instance;
    }

    public static ScreenMetrics instance;

    public static void setInstance(ScreenMetrics metrics) {
        instance = metrics;
    }

    public final float getScreenWidth() {
        return screenWidth;
    }

    public float density = 0;

    /**
     * The width is the app area in pixels as reported by Display.getSize. All grid sizes below
     * derive from it and from grid_padding.
     */
    public ScreenMetrics(WindowManager wm, final DisplayMetrics displayMetrics) {
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        final float gridPadding = ECApplication.instance.getResources().getDimension(R.dimen.grid_padding);

        // grid 2
        float columnWidthPx = ((screenWidth - 3 * gridPadding) / 2);
        // Two columns share the width left after three paddings. With width 1080, padding 16 and
        // density 3, the raw width is (1080 - 48) / 2 = 516 px, which is 172 dp.
        columnWidth = Math.round(columnWidthPx);
        columnWidthDensity = Math.round(columnWidthPx / density);

        // grid 3.2 pager
        // Fits 3.2 cards per page after nine paddings are subtracted.
        pageWidth = Math.round((screenWidth - 9 * gridPadding) / 3.2f);

        // grid 7.3
        tileSize = Math.round((screenWidth) / 7.3f);

        // grid 4
        // Four cells after two paddings. For example, (1080-32)/4 = 262.
        gridWidth = Math.round((screenWidth -2*gridPadding) / 4);

        // These xhdpi values are also used for any density not matched below, such as 420 or 560
        // dpi.
        int width = 672;
        int height = 114;

        // Sizes scale with the density bucket: mdpi 336×57, times 1.5 for hdpi, 2 for xhdpi, 3 for
        // xxhdpi and 4 for xxxhdpi. The SDK check guards DENSITY_XXXHIGH, which exists only from
        // API 18.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {width = 504; height = 85;} // hdpi
        else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {width = 336; height = 57;} // mdpi
        else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {width = 672; height = 114;} // xhdpi
        else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {width = 1008; height = 171;} // xxhdpi
        else if (Build.VERSION.SDK_INT >= 18 && densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {width = 1344; height = 228;} // xxxhdpi

        imageHeight = height;
        imageWidth = width;
    }

    /**
     * Field initializers run before the constructor body whatever their position, so these zeros
     * do not overwrite the computed values.
     */
    public float screenWidth = 0;
    public float densityDpi = 0;

    /**
     * These sizes are in pixels. Only columnWidthDensity is in dp.
     */
    public int tileSize;
    public int pageWidth;
    public int gridWidth;
    public int columnWidth;
    public int columnWidthDensity;

    public int imageWidth;
    public int imageHeight;

    /** The column width in dp, as the list requests send it. */
    public int getWidth() {
        return columnWidthDensity;
    }

    public float getDip() {
        return density;
    }

    /**
     * Adding 0.5 before rounding moves a value upward. For example, 100.0 becomes 101 and 100.6
     * becomes 101.
     */
    public static String rewriteImageUrl(String url, float w, float h) {
        return rewriteGalleryUrl(url, (int)Math.round(w + .5), (int)Math.round(h + .5));
    }

    public static String replaceSizeParams(String url, int w, int h) {
        if (null == url) return null;
        // Matches the first "/ex" segment, with an optional "q/<digits>" part, followed by "W.H"
        // or the literal placeholder, and keeps the q part. "/exq/50/300.200/" with 200 and 100
        // becomes "/exq/50/200.100/". A URL with no match is returned unchanged.
        return url.replaceFirst("/ex(q/\\d*)?/(\\d+\\.\\d+|@SIZE_PARAMS@)/", "/ex$1/" + w + "." + h + "/");
    }

    public static String resizeImageUrl(String url, int w, int h) {
        return replaceSizeParams(url, w, h);
    }

    public static String rewriteGalleryUrl(String url, int w, int h) {
        if (null == url) return null;
        // Accepts "/ex", "/exq" or "/all" with an optional number and always rewrites to
        // "/exq/50/". "/all/100.100/" with 200 and 100 becomes "/exq/50/200.100/".
        return url.replaceFirst("(/ex|/exq|/all)(/\\d*)?/(\\d+\\.\\d+|@SIZE_PARAMS@)/", "/exq/50/" + w + "." + h + "/");
    }
}
