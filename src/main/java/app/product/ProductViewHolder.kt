/*
 * Product cell holder that adds an optional delete button to the shared views.
 */
package app.product

import android.view.View
import com.cyvitix.ec.view.DeleteImageButton

class ProductViewHolder(view: View) : BaseViewHolder(view) {
    @JvmField var deleteButton: DeleteImageButton? = null
}
