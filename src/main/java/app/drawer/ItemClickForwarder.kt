package app.drawer

class ItemClickForwarder(private val adapter: ProductListAdapter) : (String?, String?, String?) -> Unit {
    /**
     * p2 is ignored. Nothing happens when no listener is set.
     */
    override fun invoke(p1: String?, p2: String?, p3: String?) {
        val listener = adapter.onItemClickListener
        listener?.onItemTap(p1, p3 ?: "")
    }
}
