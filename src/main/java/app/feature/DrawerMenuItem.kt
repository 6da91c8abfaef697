package app.feature

import com.cyvitix.ec.ECApplication

class DrawerMenuItem {
    var iconResId: Int = 0
    var name: String? = null

    object DrawerMenuItemFactory {
        /**
         * nameResId is a string resource id, resolved to text at creation.
         */
        fun create(iconResId: Int, nameResId: Int): DrawerMenuItem {
            val instance = DrawerMenuItem()
            instance.iconResId = iconResId
            instance.name = ECApplication.getStringById(nameResId)
            return instance
        }
    }
}
