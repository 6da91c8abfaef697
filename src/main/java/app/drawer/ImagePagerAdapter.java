/*
 * Variant of the image pager whose pages are full-size PhotoView instances, which support zooming,
 * instead of square ImageViews. Only instantiateItem changes: the page fills the container and
 * size is not used for layout, while counting, key matching and removal come from the base class.
 * The constructor passes the application object as the context, so Glide requests are tied to the
 * application rather than to an activity.
 */
package app.drawer;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.feature.ProductImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvitix.ec.ECApplication;

import uk.co.senab.photoview.PhotoView;

public final class ImagePagerAdapter extends BaseImagePagerAdapter {

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        PhotoView item = new PhotoView(context);
        ProductImage image = items.get(position);
        if (image != null) {
            String url = image.imageUrl;
            item.setBackground(null);
            Glide
                    .with(context)
                    .load(url)
                    .apply(new RequestOptions().dontAnimate())
                    .into(item);
        }
        container.addView(item, params);
        return item;
    }

    public ImagePagerAdapter(ECApplication app, SparseArray<ProductImage> images, int size) {
        super(app, images, size);
    }
}
