package app.feature

/**
 * Plain holder; a new instance has null name and slug, count 0 and is not current.
 */
class CategoryOption {
    var name: String? = null
    var slug: String? = null
    var count: Int = 0
    var current: Boolean = false
}
