package app.feature

/**
 * Plain holder; a new instance has null label and url and is not selected.
 */
class OptionItem {
    var label: String? = null
    var url: String? = null
    var selected: Boolean = false
}
