/*
 * Shows product images in a ViewPager and reports page changes to an optional listener as page
 * numbers starting at 1. onCreateView inflates the gallery layout, finds the pager and adds a
 * page-change callback that forwards selections to whatever listener is set at that moment. The
 * adapter is attached only if galleryAdapter was set before the view is built, and the pager then
 * starts on the first image.
 */
package app.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.drawer.ImagePagerAdapter
import app.feature.ProductImage
import com.cyvitix.ec.R
import java.util.LinkedHashMap

class ProductGalleryFragment : BaseDisplayFragment()
{
    /**
     * Receives selected page numbers starting at 1.
     */
    interface PageChangeListener
    {
        fun onPageSelected(page: Int)
    }

    @JvmField
    var galleryPager: ViewPager? = null
    @JvmField
    var galleryImages: SparseArray<ProductImage>? = null
    @JvmField
    var galleryAdapter: ImagePagerAdapter? = null
    @JvmField
    var pageListener: PageChangeListener? = null
    @JvmField
    val cache5: LinkedHashMap<Any, Any> = LinkedHashMap();

    fun setPageListener(listener: PageChangeListener?)
    {
        pageListener = listener
    }

    final override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // With no parent given, layout params on the layout's root are not applied.
        val view = inflater.inflate(R.layout.fragment_product_gallery, null)

        // Gallery
        galleryPager = view.findViewById<View>(R.id.product_detail_gallery) as ViewPager
        galleryPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageSelected(position: Int)
            {
                // The listener is read at each selection, so it can be set or cleared after the
                // view exists; position 2, the third image, is reported as 3.
                if (pageListener != null)
                {
                    pageListener!!.onPageSelected(position+1)
                }
            }

            override fun onPageScrollStateChanged(state: Int)
            {
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int)
            {
            }
        })
        // An adapter assigned after this point is not attached by this method.
        if (galleryAdapter != null)
        {
            galleryPager!!.adapter = galleryAdapter
            galleryPager!!.currentItem = 0
        }

        return view
    }

    final override fun onDestroy()
    {
        super.onDestroy()
    }

    final override fun clearCache()
    {
        cache5.clear()
    }

    final override fun onDestroyView()
    {
        super.onDestroyView()

        clearCache()
    }
}
