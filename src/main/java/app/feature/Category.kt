/*
 * Builds a Category tree from JSON. The parser copies the string fields, keeps the source object,
 * and recurses into "children", so each child becomes a Category keyed by its array index.
 */
package app.feature

import android.util.SparseArray
import java.io.Serializable
import org.json.JSONObject

class Category : Serializable {

    var slug: String? = null
    var uniqueSlug: String? = null
    var name: String? = null
    var type: String? = null
    var random: Boolean = false
    var children: SparseArray<Category>? = null
    var flagged: Boolean = false
    /**
     * The raw JSON object this category was parsed from.
     */
    var json: JSONObject? = null

    object CategoryParser {
        fun parse(json: JSONObject?): Category? {
            // A null input returns null, so a child entry that is not an object becomes a null
            // value at its index.
            if (json == null) return null

            val category = Category()

            category.json = json
            category.slug = if (json.isNull("slug")) null else json.optString("slug", null)
            category.uniqueSlug = if (json.isNull("unique_slug")) null else json.optString("unique_slug", null)
            category.name = if (json.isNull("name")) null else json.optString("name", null)
            category.type = if (json.isNull("type")) null else json.optString("type", null)
            category.random = json.optBoolean("random")
            // Always non-null after parsing, and empty when "children" is absent or not an array.
            category.children = SparseArray<Category>()
            if (json.has("children")) {
                val children = json.optJSONArray("children")
                if (children != null) {
                    for (i in 0..children.length() - 1) {
                        // put with the loop index keeps children in the same order as the JSON
                        // array.
                        category.children!!.put(i, Category.CategoryParser.parse(children.optJSONObject(i)))
                    }
                }
            }
            return category
        }
    }
}
