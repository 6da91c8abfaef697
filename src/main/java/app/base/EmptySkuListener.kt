/*
 * No-op SkuSelectionListener and the adapter's default, so delete taps do nothing.
 */
package app.base

internal class EmptySkuListener : RemovableProductListActivity.ProductLinearAdapter.SkuSelectionListener {
    override fun onSkuSelected(productId: String, skuId: String) {}
}
