package app.feature

/**
 * Plain holder; a new instance has null key and value, level 0 and is disabled.
 */
class SettingItem {
    var key: String? = null
    var value: String? = null
    var level: Int = 0
    var enabled: Boolean = false
}
