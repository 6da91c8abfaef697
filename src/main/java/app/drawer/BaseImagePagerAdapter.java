/*
 * Supplies ViewPager pages that each show one product image, loaded by Glide into a square
 * ImageView of the configured size. instantiateItem adds the page to the container and returns the
 * view itself as its key, isViewFromObject matches by equality, and destroyItem removes that same
 * view. Subclasses may override instantiateItem to change the page view.
 */
package app.drawer;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.feature.ProductImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BaseImagePagerAdapter extends PagerAdapter {

    public Context context;

    public int size;
    /**
     * Set once from images.size() in the constructor, so later changes to items do not change the
     * page count.
     */
    public int count = 0;

    public SparseArray<ProductImage> items;

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // square item of the configured size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        ImageView item = new ImageView(context);
        // position is used as a SparseArray key, not an index; a missing key yields null and a
        // blank page.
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

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public BaseImagePagerAdapter(ContextWrapper context, SparseArray<ProductImage> images, int size) {
        this.context = context;
        this.items = images;
        this.size = size;
        this.count = images.size();
    }
}
