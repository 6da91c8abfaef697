/*
 * Extends the task-queue base fragment so that onCreate stores the application context and, if no
 * ScreenMetrics instance exists yet, builds the shared one from the activity's window manager and
 * display metrics. Its own cache map is emptied when the view is destroyed.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import app.base.BaseDrawerActivity
import app.tracking.ScreenMetrics
import java.util.LinkedHashMap

/**
 * Base fragment that keeps the application context and sets up the shared screen metrics.
 */
open class BaseDisplayFragment : BaseFragment()
{
    lateinit var mContext: Context
    val baseActivity: BaseDrawerActivity?
        get() {
            val activity = activity
            // Null when the fragment is detached or hosted by another activity type.
            return if (activity != null && activity is BaseDrawerActivity) activity else null
        }
    @JvmField
    val cache2 = LinkedHashMap<Any, Any>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        mContext= requireActivity().applicationContext

        val wm = requireActivity().windowManager
        val dm = mContext.resources.displayMetrics
        // Only the first fragment to get here sets the instance; later ones keep it.
        if (ScreenMetrics.getInstance() == null)
        {
            ScreenMetrics.setInstance(ScreenMetrics(wm, dm))
        }
    }

    override fun clearCache()
    {
        cache2.clear()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        clearCache()
    }
}
