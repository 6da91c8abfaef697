/*
 * A text view shown only for a product that is not wishlisted, has free shipping and is digital
 * content; otherwise it is GONE. refresh applies that rule and sets the regular font only when the
 * label ends up visible.
 */
package com.cyvitix.ec.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import app.feature.ProductItem

import app.tracking.FontProvider

class DownloadLabel : TextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun showIfDownloadable(product: ProductItem) {
        val visible = !product.isWishlisted && product.isFreeShipping && product.isDigitalContent
        visibility = if (visible) VISIBLE else GONE
    }

    fun refresh(product: ProductItem) {
        showIfDownloadable(product)
        if (visibility == VISIBLE) {
            typeface = FontProvider.regular
        }
    }
}
