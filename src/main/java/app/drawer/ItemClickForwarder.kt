package app.drawer

import kotlin.jvm.internal.Lambda

class ItemClickForwarder(private val adapter: ProductListAdapter) : Lambda<Unit>(3), Function3<String, String, String, Unit> {
    /**
     * p2 is ignored. Nothing happens when no listener is set.
     */
    override fun invoke(p1: String, p2: String, p3: String) {
        val listener = adapter.onItemClickListener
        listener?.onItemTap(p1, p3)
    }
}
