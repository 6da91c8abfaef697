/*
 * Holds one banner's data as a Serializable bean and builds it from a JSON object through the
 * nested parser. The parser copies the plain fields and fills a SparseArray of products keyed by
 * array position. When an "extended" object is present, it also builds an ImageHtmlPart from the
 * main image and description. It then turns each entry of the "parts" array into a FeaturePart,
 * choosing the class by that entry's "type" string.
 */
package app.feature

import android.util.SparseArray
import java.io.Serializable
import org.json.JSONObject

class BannerItem : Serializable {

    var id: String? = null
    var url: String? = null
    var title: String? = null
    var image: ImageInfo? = null
    var detail: Boolean = false
    var externalLink: Boolean = false
    var generateBanner: Boolean = false
    var bannerStyle: String? = null
    /**
     * Keys are JSON array positions 0..n-1.
     */
    var products: SparseArray<ProductItem>? = null
    var productCount: Int = 0
    var extendedLayout = false
    var extendedContent: ImageHtmlPart? = null
    var colorType: String? = null
    /**
     * Keys match positions in the "parts" array; an entry is null when its type was not
     * recognised.
     */
    var parts: SparseArray<FeaturePart>? = null

    object BannerParser {
        fun parse(json: JSONObject): BannerItem {
            val banner = BannerItem()

            // isNull is true for both a missing key and JSON null, so the field is null in either
            // case rather than the text "null".
            banner.id = if (json.isNull("id")) null else json.optString("id", null)
            banner.url = if (json.isNull("url")) null else json.optString("url", null)
            banner.title = if (json.isNull("title")) null else json.optString("title", null)
            banner.image = ImageInfo.fromJson(json.optJSONObject("image"))
            if (json.optBoolean("isCategory")) {
                val category = if (json.isNull("category")) "" else json.optString("category", "")
                val subCategory = if (json.isNull("subCategory")) "" else json.optString("subCategory", "")
            }
            banner.detail = json.optBoolean("isDetail")
            banner.externalLink = json.optBoolean("externalLink", false)
            banner.generateBanner = json.optBoolean("generate_banner")
            // optString without a fallback yields "" when the key is absent, so bannerStyle is
            // never null after parsing.
            banner.bannerStyle = json.optString("banner_style")
            // Always set, even with no "products" array, so readers get an empty array rather than
            // null.
            banner.products = SparseArray()
            val productsArray = json.optJSONArray("products")
            if (productsArray != null) {
                // The range is empty when the array has length 0.
                for (i in 0..productsArray.length() - 1) {
                    val productJson = productsArray.optJSONObject(i)
                    banner.products!!.append(i, ProductItem.fromJson(productJson))
                }
            }
            // Read separately from the products array, so it can differ from products.size(); 0
            // when absent.
            banner.productCount = json.optInt("product_count")
            banner.extendedLayout = json.optBoolean("extended_layout")
            val extended = json.optJSONObject("extended")
            // Always non-null; it stays empty when there is no "extended" object.
            banner.parts = SparseArray<FeaturePart>()
            if (extended != null) {
                val mainImage = extended.optJSONObject("main_image")
                val html = extended.optJSONArray("description_html")
                val part = ImageHtmlPart()
                if (mainImage != null) {
                    part.image = ImagePart.ImagePartParser.parse(mainImage)
                }
                if (html != null) {
                    val textBlockFeature = TextBlockFeature()
                    TextBlockFeature.parseLines(textBlockFeature, html)
                    // The description block is forced to left alignment after its lines are
                    // parsed.
                    textBlockFeature.align = "left"
                    part.html = textBlockFeature
                }
                // Set whenever "extended" exists, even if both image and html are left null.
                banner.extendedContent = part
                // optString returns "" when the key is missing, so the !! below does not fail on
                // an absent key.
                banner.colorType = extended.optString("color_type")
                val parts = extended.optJSONArray("parts")
                if (parts != null) {
                    for (i in 0..parts.length() - 1) {
                        val obj = parts.optJSONObject(i)
                        val colorType = banner.colorType!!
                        val type = obj.optString("type")
                        // Stays null for any type not matched below, and that null is still
                        // appended at index i.
                        var viewPart: FeaturePart? = null
                        if (type == "eight") {
                            viewPart = ProductListFeatureView()
                            // "eight" keeps the raw products array, while "one" below parses only
                            // its first product.
                            viewPart.items = obj.optJSONArray("products")
                        } else if (type == "one") {
                            viewPart = ProductFeatureView()
                            val itemsList = obj.optJSONArray("products")
                            viewPart.product = ProductItem.fromJson(itemsList?.optJSONObject(0))
                        } else if (type == "headline") {
                            var headlinePart = HeadlinePart()
                            // Headlines take the banner-level colorType, not a per-part colour.
                            headlinePart.colorType = colorType
                            headlinePart.text = obj.optString("text")
                            viewPart = headlinePart
                        } else if (type == "text") {
                            val textFeature = TextBlockFeature()
                            textFeature.align = obj.optString("text_layout")
                            TextBlockFeature.parseLines(textFeature, obj.optJSONArray("html"))
                            viewPart = textFeature
                        } else if (type == "image") {
                            val galleryPart = ImageGalleryPart()
                            viewPart = galleryPart
                            val images = obj.optJSONArray("image")
                            // Runs zero times when "image" is missing; for three images, k takes
                            // 0, 1 and 2.
                            for (k in 0..(if (images != null) images.length() else 0) - 1) {
                                // getJSONObject throws JSONException for a non-object entry,
                                // unlike the optJSONObject calls elsewhere.
                                galleryPart.images.append(k, ImagePart.ImagePartParser.parse(if (images != null) images.getJSONObject(k) else null))
                            }
                        } else if (type == "image_text") {
                            val imageTextPart = ImageTextPart()
                            viewPart = imageTextPart
                            val textFeature = TextBlockFeature()
                            textFeature.align = obj.optString("text_layout")
                            TextBlockFeature.parseLines(textFeature, obj.optJSONArray("html"))
                            imageTextPart.html = textFeature
                            imageTextPart.image = ImagePart.ImagePartParser.parse(obj.optJSONObject("image"))
                            val imageLayout = obj.optString("image_layout")
                        }
                        // For types ["headline", "other", "text"], parts becomes 0 to
                        // HeadlinePart, 1 to null, 2 to TextBlockFeature, so positions follow the
                        // JSON array.
                        banner.parts!!.append(i, viewPart)
                    }
                }
            }

            return banner
        }
    }
}
