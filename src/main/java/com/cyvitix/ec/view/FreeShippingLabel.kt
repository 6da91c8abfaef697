/*
 * Counterpart of DownloadLabel with the same wishlist and free-shipping conditions, but it
 * requires the product not to be digital content. For any product, at most one of the two labels
 * is visible.
 */
package com.cyvitix.ec.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import app.feature.ProductItem

import app.tracking.FontProvider

class FreeShippingLabel : TextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun showIfFreeShipping(product: ProductItem) {
        val visible = !product.isWishlisted && product.isFreeShipping && !product.isDigitalContent
        visibility = if (visible) VISIBLE else GONE
    }

    fun refresh(product: ProductItem) {
        showIfFreeShipping(product)
        if (visibility == VISIBLE) {
            typeface = FontProvider.regular
        }
    }
}
