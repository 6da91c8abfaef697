package app.base

/**
 * A no-op listener used as the adapter's default.
 */
internal class EmptySkuListener : ProductListFragment.ProductLinearAdapter.SkuSelectionListener {
    override fun onSkuSelected(productId: String, skuId: String) {}
}
