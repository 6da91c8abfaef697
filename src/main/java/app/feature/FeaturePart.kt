/*
 * Base type for content parts that each build their own View for a FeatureExtendActivity.
 */
package app.feature

import android.view.View
import com.cyvitix.ec.activity.FeatureExtendActivity

abstract class FeaturePart {
    abstract fun createView(activity: FeatureExtendActivity): View
}
