package app.drawer

class ItemClickForwarder(private val adapter: ProductListAdapter) : (String?, String?, String?) -> Unit {
    /**
     * productId is ignored. Nothing happens when no listener is set.
     */
    override fun invoke(productUrl: String?, productId: String?, skuId: String?) {
        val listener = adapter.onItemClickListener
        listener?.onItemTap(productUrl, skuId ?: "")
    }
}
