/*
 * Holds the header parsers, ThumbnailQuery, Glide byte array pool and ContentResolver given at
 * construction, in final public fields. There is no behaviour beyond storing them. Loading the
 * class runs a static block that constructs a FileService and keeps no reference to it.
 */
package l1;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ThumbnailStreamOpener {
    static {
        new FileService();
    }

    public final ThumbnailQuery query;
    public final ArrayPool byteArrayPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> headerParsers;

    public ThumbnailStreamOpener(List<ImageHeaderParser> headerParsers, ThumbnailQuery query, ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.query = query;
        this.byteArrayPool = byteArrayPool;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }
}
