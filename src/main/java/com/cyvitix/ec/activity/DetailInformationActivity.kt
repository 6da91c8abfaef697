/*
 * Shows one section of a product's detail screen, chosen by the integer "mode" extra: 1 is the
 * description; 2 is product info, notes, brand logos and creator links; 3 is shipping info; 4 is
 * payment and shipping terms. onCreate parses the "detailJson" and "titleAreaJson" extras into
 * productDetail and titleArea. It then fills and reveals only the container for the chosen mode.
 * Links in the HTML texts and the creator names all go through linkListener. setTextOrHide and
 * setHtmlTextOrHide share one rule: null text hides the view, and any other text shows it.
 */
package com.cyvitix.ec.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseDrawerActivity
import app.base.HtmlUtils
import app.tracking.OnLinkClickListener
import app.transition.ActivityTransition
import app.web.UrlHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import ui.theme.ResourceCompat
import app.feature.SkuDetail
import app.feature.ProductDetail
import org.json.JSONException
import org.json.JSONObject
import app.tracking.FontProvider
import app.tracking.LinkClickMovement
import app.tracking.ScreenMetrics

class DetailInformationActivity : BaseDrawerActivity() {
    /**
     * Parsed from the "detailJson" extra in onCreate; modes 1, 2 and 4 read it with !!.
     */
    private var productDetail: ProductDetail? = null

    /**
     * Parsed from the "titleAreaJson" extra; only modes 3 and 4 read it.
     */
    private var titleArea: SkuDetail? = null

    /**
     * Set in onCreate and given to the TextViews whose HTML may hold links.
     */
    private var linkMovementMethod: LinkClickMovement? = null

    /**
     * Paths starting with "/" are made absolute. A link that openUrl does not route opens in a
     * pop-up web view.
     */
    private val linkListener = OnLinkClickListener { url ->
        val link = if (url.startsWith("/")) UrlHelper.normalize(url) else url
        if (!openUrl(link, "Product")) {
            val intent = Intent(this, PopUpWebViewActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", link)
            // The pop-up fades in, using the same fade-in animation this screen uses when it
            // closes.
            startActivity(intent, ActivityTransition.create(this, R.anim.abc_fade_in).toBundle())
        }
    }

    override fun finish() {
        super.finish()
        // The transition is set after super.finish, so this exit fades instead of using the
        // default closing animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "Product"
        setContentView(R.layout.activity_detail_information)

        setupToolbarRes(R.string.title_detail, R.drawable.ic_highlight_remove_black_36dp)
        setDrawerEnabled(false)
        // The navigation icon set just above closes the screen instead of opening the drawer,
        // which is disabled.
        toolbar!!.setNavigationOnClickListener { finish() }

        // A missing extra passes null to the parser rather than throwing. Only malformed JSON
        // reaches the catch, which ends the screen before any view is filled, so no later step
        // reads an unparsed detail.
        try {
            val detailJson = intent.getStringExtra("detailJson")
            productDetail = ProductDetail.parse(if (detailJson != null) JSONObject(detailJson) else null)
            val titleAreaJson = intent.getStringExtra("titleAreaJson")
            titleArea = SkuDetail.fromJson(if (titleAreaJson != null) JSONObject(titleAreaJson) else null)
        } catch (ignored: JSONException) {
            finish()
            return
        }

        linkMovementMethod = LinkClickMovement.instance
        // The listener is set on the object from LinkClickMovement.instance. Every TextView below
        // that gets this movement method therefore reports its link taps to linkListener.
        linkMovementMethod!!.listener = linkListener

        // DEFAULT_MODE (0) matches none of the branches, so a missing extra leaves every section
        // container untouched.
        val mode = intent.getIntExtra("mode", DEFAULT_MODE)

        if (mode == 1) {

            // 商品説明を表示
            val pdt_title = findViewById<TextView>(R.id.product_detail_description_title)
            pdt_title.typeface = FontProvider.medium
            val desc = findViewById<TextView>(R.id.product_detail_description)
            desc.typeface = FontProvider.regular
            // The description is HTML and is rendered as styled text, not shown as raw markup.
            desc.text = HtmlUtils.toSpanned(productDetail!!.description)
            findViewById<View>(R.id.product_detail_description_container).visibility = View.VISIBLE

        } else if (mode == 2) {

            // This converts 5dp to pixels. At density 2.0 it is round(10.0) = 10, so each brand
            // and creator row gets 10px side margins and a 20px bottom margin.
            val margin = Math.round(ScreenMetrics.instance.density * 5.0f)
            val creators = findViewById<RelativeLayout>(R.id.product_detail_details_product_creators)
            val brands = findViewById<LinearLayout>(R.id.product_detail_brands_container)

            // 商品情報を表示
            val info = findViewById<TextView>(R.id.product_detail_details_product_info)
            // The info, note and size chart texts share the link movement method and link color,
            // so their HTML links can be tapped and reach linkListener.
            info.movementMethod = linkMovementMethod
            info.setLinkTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
            val note = findViewById<TextView>(R.id.product_detail_details_note)
            note.movementMethod = linkMovementMethod
            note.setLinkTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
            val size = findViewById<TextView>(R.id.product_detail_details_size_chart)
            size.movementMethod = linkMovementMethod
            size.setLinkTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))

            // typeface
            val detail_title = findViewById<TextView>(R.id.product_detail_details_title)
            detail_title.typeface = FontProvider.medium
            val creator_title = findViewById<TextView>(R.id.product_detail_details_product_creator_title)
            creator_title.typeface = FontProvider.medium
            val info_title = findViewById<TextView>(R.id.product_detail_details_product_info_title)
            info_title.typeface = FontProvider.medium
            val note_title = findViewById<TextView>(R.id.product_detail_details_note_title)
            note_title.typeface = FontProvider.medium
            info.typeface = FontProvider.regular
            note.typeface = FontProvider.regular
            size.typeface = FontProvider.regular

            // 商品情報の表示・非表示
            if (TextUtils.isEmpty(productDetail!!.productInfo)) {
                // An empty or null productInfo hides only the title. The info view still gets a
                // non-null value, so setHtmlTextOrHide keeps it shown.
                findViewById<View>(R.id.product_detail_details_product_info_title).visibility = View.GONE
                setHtmlTextOrHide(info, "")
            } else {
                setHtmlTextOrHide(info, productDetail!!.productInfo)
            }

            // 注意事項の表示・非表示
            if (TextUtils.isEmpty(productDetail!!.detailNote)) {
                // Same handling as for productInfo: only the note title is hidden when detailNote
                // is empty or null.
                findViewById<View>(R.id.product_detail_details_note_title).visibility = View.GONE
                setHtmlTextOrHide(note, "")
            } else {
                setHtmlTextOrHide(note, productDetail!!.detailNote)
            }

            // 参加ブランドの表示
            brands.removeAllViews()
            run {
                var i = 0
                // Null entries are skipped. Each other brand gets an ImageView that fills the
                // width and is 30dp high (60px at density 2.0). Glide loads brand.url into it with
                // no transition animation.
                while (i < productDetail!!.brands.size()) {
                    val brand = productDetail!!.brands[i]

                    if (brand != null) {
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ScreenMetrics.instance.density * 30))
                        params.setMargins(margin, 0, margin, margin * 2)

                        val imageView = ImageView(this)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        brands.addView(imageView, params)

                        Glide.with(this).load(brand.url).apply(RequestOptions().dontAnimate()).into(imageView)
                    }

                    i++
                }
            }

            // クリエイターの表示
            creators.removeAllViews()
            // With no creators, the creator title is hidden. Otherwise each non-null creator
            // becomes a single-line, link-colored TextView.
            if (productDetail!!.creators.size() > 0) {
                var i = 0
                while (i < productDetail!!.creators.size()) {
                    val creator = productDetail!!.creators.get(i)

                    if (creator != null) {
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.setMargins(margin, 0, margin, margin * 2)
                        // Each creator goes below the one before, whose id is i.
                        if (i > 0) params.addRule(RelativeLayout.BELOW, i)

                        val textView = TextView(this)
                        textView.setSingleLine(true)
                        textView.text = creator.name
                        textView.tag = creator.url
                        textView.setTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
                        // Ids run from 1. For i = 2 the view gets id 3, and its BELOW rule points
                        // at id 2, the view made for i = 1.
                        textView.id = i + 1
                        // The URL travels in the view's tag. A tag that is not a String, such as a
                        // null URL, triggers nothing.
                        textView.setOnClickListener { v -> (v.tag as? String)?.let { linkListener.onLinkClick(it) } }
                        creators.addView(textView, params)
                    }
                    i++
                }

            } else {
                val creator_title1 = findViewById<View>(R.id.product_detail_details_product_creator_title)
                creator_title1.visibility = View.GONE
            }

            // The details container is revealed only after all its parts are filled.
            findViewById<View>(R.id.product_detail_details_container).visibility = View.VISIBLE

        } else if (mode == 3) {

            // 配送情報
            findViewById<TextView>(R.id.product_detail_shipping_info_title).typeface = FontProvider.medium
            val shipping_info = findViewById<TextView>(R.id.product_detail_shipping_info)
            shipping_info.movementMethod = linkMovementMethod
            shipping_info.setLinkTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
            // Only titleArea is read in this mode. An empty or null shippingInfoHtml hides the
            // text, but the container and its title are still shown.
            if (!TextUtils.isEmpty(titleArea!!.shippingInfoHtml)) {
                shipping_info.text = HtmlUtils.toSpanned(titleArea!!.shippingInfoHtml)
                shipping_info.visibility = View.VISIBLE
            } else {
                shipping_info.visibility = View.GONE
            }
            findViewById<View>(R.id.product_detail_shipping_info_container).visibility = View.VISIBLE

        } else if (mode == 4) {

            val payment_note = findViewById<TextView>(R.id.product_detail_shipping_payment_note)
            val free_price = findViewById<TextView>(R.id.product_detail_shipping_free_price)
            val notice = findViewById<TextView>(R.id.product_detail_shipping_notice)
            val paypal_icon = findViewById<ImageView>(R.id.product_detail_icon_payment_paypal)

            // typeface
            payment_note.typeface = FontProvider.regular
            free_price.typeface = FontProvider.regular
            notice.typeface = FontProvider.regular

            val payment_and_shipping = findViewById<TextView>(R.id.product_detail_payment_and_shipping_title)
            payment_and_shipping.typeface = FontProvider.medium

            // PayPal 表示有無
            setTextOrHide(payment_note, if (productDetail!!.payable)
                ECApplication.getStringById(R.string.product_detail_payment_has_paypal)
            else ECApplication.getStringById(R.string.product_detail_payment_not_has_paypal))

            // The PayPal icon follows the same payable flag that picked the payment note text
            // above.
            if (productDetail!!.payable) {
                paypal_icon.visibility = View.VISIBLE
            } else {
                paypal_icon.visibility = View.GONE
            }

            // A free-shipping threshold of 0 passes null and hides the line. Any other value, such
            // as 5000, is formatted into the product_detail_shipping_info string.
            setTextOrHide(free_price, if (productDetail!!.shippingFreePrice != 0)
                String.format(ECApplication.getStringById(R.string.product_detail_shipping_info),
                        productDetail!!.shippingFreePrice)
            else null)
            // A null shippingNotice hides the notice line.
            setTextOrHide(notice, productDetail!!.shippingNotice)

            findViewById<View>(R.id.product_detail_payment_and_shipping_container).visibility = View.VISIBLE

            // フラグが立っている場合は送料関連の表示を隠す (downloads are not shipped)
            if (titleArea!!.isDigitalContent) {
                // This runs after setTextOrHide, so it overrides whatever visibility those calls
                // gave the two shipping lines.
                free_price.visibility = View.GONE
                notice.visibility = View.GONE
            }
        }
    }

    /**
     * Only null hides the view; an empty string still shows it as an empty line. The text is
     * cleared when hiding so no earlier value stays behind.
     */
    private fun setTextOrHide(view: TextView, text: String?) {
        if (text != null) {
            view.text = text
            view.visibility = View.VISIBLE
        } else {
            view.text = ""
            view.visibility = View.GONE
        }
    }

    /**
     * Same rule as setTextOrHide, except the text is turned into styled HTML by
     * HtmlUtils.toSpanned before display.
     */
    private fun setHtmlTextOrHide(view: TextView, text: String?) {
        if (text != null) {
            view.text = HtmlUtils.toSpanned(text)
            view.visibility = View.VISIBLE
        } else {
            view.text = ""
            view.visibility = View.GONE
        }
    }

    companion object {
        val DEFAULT_MODE = 0
    }
}
