package app.feature

/**
 * Plain holder; a new instance has null label and slug and is not selected.
 */
class OptionItem {
    var label: String? = null
    var slug: String? = null
    var selected: Boolean = false
}
