/*
 * Opens the full-screen image gallery when the product-detail image area gets a single tap; the
 * other gestures are ignored, and every callback returns false. The tap builds a new
 * ProductGalleryFragment from the product's large images and stores it on DetailActivity. It then
 * sets a page-count title and a PageIndicatorListener, and adds the fragment over the fragment
 * container.
 */
package app.base

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.fragment.app.FragmentTransaction
import app.drawer.ImagePagerAdapter
import app.fragment.ProductGalleryFragment
import app.tracking.ScreenMetrics
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity

class DetailGestureListener (
        private val activity: DetailActivity) : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        val productDetail = activity.mProductDetail
        if (productDetail != null && productDetail.largeImages != null) {
            val couponFragment = activity.galleryFragment
            // A tap while a gallery is already visible does nothing, so galleries never stack.
            if (couponFragment == null || !couponFragment.isVisible) {
                activity.setToolbarTitle("")
                val galleryFragment = ProductGalleryFragment()
                activity.galleryFragment = galleryFragment
                galleryFragment.galleryImages = activity.mProductDetail!!.largeImages
                // Images are sized to the screen width rounded to whole pixels, so 1079.6 becomes
                // 1080.
                galleryFragment.galleryAdapter = ImagePagerAdapter(ECApplication.instance, galleryFragment.galleryImages, Math.round(ScreenMetrics.instance.screenWidth).toInt())
                if (galleryFragment.activity != null) {
                    galleryFragment.galleryPager!!.adapter = galleryFragment.galleryAdapter
                    galleryFragment.galleryAdapter!!.notifyDataSetChanged()
                }
                // Pages are counted from 1: with pager item 0 and 5 images, the title reads '1/5'.
                activity.setTitleText("${(activity.galleryPager!!.currentItem + 1)}/${activity.mProductDetail!!.largeImages.size()}")
                (activity.galleryFragment as ProductGalleryFragment).pageListener = PageIndicatorListener(
                        activity)

                // The fragment is added only while the activity is resumed, because committing
                // after its state is saved throws. A tap at any other time still replaces
                // activity.galleryFragment but shows nothing.
                if (activity.resumed) {
                    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    fragmentTransaction.add(R.id.fragment_container, activity.galleryFragment as ProductGalleryFragment, ProductGalleryFragment::class.java.simpleName)
                    fragmentTransaction.commit()
                }
            }
        }
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }


}
