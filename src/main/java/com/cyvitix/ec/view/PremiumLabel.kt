/*
 * A text view shown only when the product has a premium price, in which case it also gets the
 * regular font. For every other product it is hidden.
 */
package com.cyvitix.ec.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import app.feature.ProductItem

import app.tracking.FontProvider

class PremiumLabel : TextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun updatePremium(product: ProductItem) {
        if (product.hasPremiumPrice) {
            typeface = FontProvider.regular
            if (product.hasPremiumPrice) {
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        } else {
            visibility = GONE
        }
    }
}
