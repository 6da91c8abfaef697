/*
 * A badge that shows a single status for products without a premium price. Priority runs
 * wishlisted first, then a label whose isNotFreeShipping is true, then new arrival. The first
 * status that applies picks the background color, text color and text. Products with a premium
 * price, or with none of these statuses, hide the badge. refresh checks the same condition, sets
 * the regular font and then delegates to updateLabel.
 */
package com.cyvitix.ec.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import app.feature.ProductItem

import app.tracking.FontProvider

class ProductLabel : TextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun updateLabel(product: ProductItem) {
        if (!product.hasPremiumPrice) {
            // A null label counts as false. Example: a wishlisted new arrival gets the outOfStock
            // colors and outOfStockLabel, not the new ones.
            if (product.isWishlisted || product.label?.isNotFreeShipping ?: false || product.isNewArrival) {
                visibility = VISIBLE
                setBackgroundColor(if (product.isWishlisted)
                                        ProductItem.outOfStockBackgroundColor
                                    else if (product.label?.isNotFreeShipping ?: false)
                                        ProductItem.saleBackgroundColor
                                    else if (product.isNewArrival)
                                        ProductItem.newBackgroundColor
                                    else
                                        0)
                setTextColor(if (product.isWishlisted)
                                ProductItem.outOfStockTextColor
                             else if (product.label?.isNotFreeShipping ?: false)
                                ProductItem.saleTextColor
                             else if (product.isNewArrival)
                                ProductItem.newTextColor
                             else
                                0)
                text  = if (product.isWishlisted)
                            ProductItem.outOfStockLabel
                        else if (product.label?.isNotFreeShipping ?: false)
                            // The !! holds because this branch is reached only when label was
                            // non-null just above.
                            product.label!!.text
                        else if (product.isNewArrival)
                            ProductItem.newLabel
                        else
                            ""
                return
            }
        }
        // Reached for premium-price products and for products with no status.
        visibility = GONE
    }

    fun refresh(product: ProductItem) {
        if (!product.hasPremiumPrice
            && (product.isWishlisted || product.label?.isNotFreeShipping ?: false || product.isNewArrival)) {
            typeface = FontProvider.regular
            updateLabel(product)
            return
        }
        visibility = GONE
    }
}
