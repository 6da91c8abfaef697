package l1;

import l1.FileLookup;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class ImageSourceContext {
    static {
        // Runs once when the class loads, and the created object is not kept.
        new FileLookup();
    }

    public final ImageQuery glideContext;
    public final BitmapPool bitmapPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> headerParsers;

    /**
     * Stores the passed values as they are, without any null checks.
     */
    public ImageSourceContext(List<ImageHeaderParser> headerParsers, ImageQuery glideContext, BitmapPool bitmapPool, ContentResolver contentResolver) {
        this.glideContext = glideContext;
        this.bitmapPool = bitmapPool;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }
}
