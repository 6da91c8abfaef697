/*
 * Builds one featured-product card for a feature screen from the ProductItem assigned to product,
 * which must be set before createView runs for the card to show. createView inflates the card
 * layout and hides it when there is no product. Otherwise it fills the title, the price and a
 * thumbnail scaled to the screen width, makes a tap open the detail screen and send a tracking
 * event, and refreshes four label views. It then queues a LabelUpdateQueue request that pairs a
 * SoldOutChecker seeded with this product's id with a LabelUpdateTask over the same labels, so the
 * labels can be updated after the view is returned.
 */
package app.feature

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.client.SoldOutChecker
import app.label.LabelUpdateQueue
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.ScreenMetrics
import com.andexert.library.RippleView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.FeatureExtendActivity
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.PremiumLabel
import com.cyvitix.ec.view.ProductLabel
import kotlin.math.roundToInt

class ProductFeatureView : FeaturePart() {
    var product: ProductItem? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val productView = inflater.inflate(R.layout.row_product_list_feature_product_b, null)
        // The link box is hidden on every card, whether or not a product is set.
        productView.findViewById<View>(R.id.label_link_box).visibility = View.GONE

        // Local copy lets the compiler smart-cast the mutable property to non-null for the rest of
        // the block.
        val product = product
        if (product == null) {
            // With no product only the inner layout is hidden; the inflated root is still
            // returned, so the caller always gets a View.
            productView.findViewById<View>(R.id.product_feature_layout).visibility = View.GONE
        } else {
            // Double grid padding in pixels, rounded; it is used for the card's side and top
            // margins and is subtracted twice from the screen width to size the image.
            val horizontalMargin = activity.resources.getDimension(R.dimen.grid_double_padding).roundToInt()

            val title = productView.findViewById<TextView>(R.id.pickup_product_title)
            title.text = product.cleanTitle
            title.typeface = FontProvider.getRegular()

            val price = productView.findViewById<TextView>(R.id.pickup_product_price)
            price.text = product.prices?.buildPriceText()
            price.typeface = FontProvider.getBold()

            val image = productView.findViewById<ImageView>(R.id.pickup_product_thumbnail)
            image.background = null
            val width = product.image?.width
            val height = product.image?.height
            // The image loads only when both dimensions are known. A zero width is excluded so
            // the division below cannot divide by zero.
            if (width != null && height != null && width > 0) {
                // Scale the thumbnail to the available width, keeping the image's proportions
                val tw = (ScreenMetrics.getInstance().screenWidth - horizontalMargin * 2).toFloat()
                // Keeps the source aspect ratio: a 600x400 image on a 1080 px screen with 48 px
                // margins gives tw = 984 and th = 400 / 600 * 984 = 656.
                val th = height.toFloat() / width * tw
                var imageUrl = product.image?.url
                // Glide loads the URL returned by rewriteImageUrl for the target width and height,
                // not the raw product URL.
                imageUrl = ScreenMetrics.rewriteImageUrl(imageUrl, tw, th)
                // Clearing the bitmap first stops a previous image from showing while Glide loads
                // the new one.
                image.setImageBitmap(null)
                Glide.with(activity).load(imageUrl).apply(RequestOptions().centerCrop()).into(image)
            }

            val box = productView.findViewById<RippleView>(R.id.pickup_product_box)
            // The id is stored in the tag, and the listener casts it back to String, so the tag
            // must hold the id as a String.
            box.tag = product.id
            box.setOnClickListener { view ->
                val productId = view.tag as String
                DetailActivity.Launcher.start(activity, productId, null)
                EcommerceTracker.trackEvent("Product", "SelectItem", productId, null)
            }

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // No bottom margin, so stacked cards are separated only by each card's top margin.
            params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, 0)
            productView.layoutParams = params

            val productLabel = productView.findViewById<ProductLabel>(R.id.product_label)
            val premiumLabel = productView.findViewById<PremiumLabel>(R.id.premium_label)
            val shippingLabel = productView.findViewById<FreeShippingLabel>(R.id.free_shipping_label)
            val downloadLabel = productView.findViewById<DownloadLabel>(R.id.download_label)

            // The labels are filled once here, straight away, before the queued request below can
            // update them again.
            productLabel.refresh(product)
            premiumLabel.updatePremium(product)
            shippingLabel.refresh(product)
            downloadLabel.refresh(product)

            LabelUpdateQueue.getInstance().let { queue ->
                val id = product.id
                val binder = LabelUpdateTask(productLabel, product, premiumLabel, shippingLabel, downloadLabel)
                val checker = SoldOutChecker()
                (checker.statuses as HashMap<String?, Boolean>).put(id, false)
                // offerLast adds the request at the tail of the queue's requests deque.
                queue.requests.offerLast(LabelUpdateQueue.Request(checker, binder))
            }
        }

        return productView
    }
}
