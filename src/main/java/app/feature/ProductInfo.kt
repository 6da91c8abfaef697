package app.feature

import java.util.Calendar
import java.util.TimeZone

/**
 * Java fields, which ECApplication fills; its readers use the getters.
 */
class ProductInfo {
    @JvmField var imageUrl: String? = null
    @JvmField var productCode: String? = null
    fun getProductCode(): String? {
        return productCode
    }
    @JvmField var quantity: Int = 0
    fun getQuantity(): Int {
        return quantity
    }
    @JvmField var stock: Int = 0
    fun getStock(): Int {
        return stock
    }
    @JvmField var description: String? = null
    fun getDescription(): String? {
        return description
    }
    @JvmField var title: String? = null
    fun getTitle(): String? {
        return title
    }
    /**
     * The only field that is never null; it starts empty.
     */
    @JvmField var tag: String = ""
    fun getTag(): String {
        return tag
    }
    @JvmField var category: String? = null

    companion object {
        /**
         * Uses Los Angeles time. Calendar.MONTH is zero-based, so March gives 2. There is no zero
         * padding, so month 2 and day 5 print as "2-5".
         */
        @JvmStatic
        fun currentDateString(): String {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"))
        return "${cal.get(Calendar.YEAR)}-${cal.get(Calendar.MONTH)}-${cal.get(Calendar.DATE)}"
        }
    }
}
