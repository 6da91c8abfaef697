package app.feature

import com.cyvitix.ec.ECApplication

class LabelInfo {
    var code: Int = 0
    var name: String? = null

    object LabelInfoFactory {
        /**
         * labelName is a string resource id, resolved to text at creation.
         */
        fun create(labelCode: Int, labelName: Int): LabelInfo {
            val instance = LabelInfo()
            instance.code = labelCode
            instance.name = ECApplication.getStringById(labelName)
            return instance
        }
    }
}
