/*
 * Gives fragments a task queue tied to their lifecycle: it is attached in onCreate, fed by post
 * and released in onDestroy. A cache map is emptied whenever the view is destroyed.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.TaskQueue
import java.util.LinkedHashMap

/**
 * Base fragment that runs posted tasks through a [TaskQueue].
 */
open class BaseFragment : Fragment()
{
    @JvmField
    val cache = LinkedHashMap<Any, Any>()
    @JvmField
    val taskQueue: TaskQueue = TaskQueue()

    fun post(task: Runnable)
    {
        taskQueue.post(task)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        taskQueue.attach()
    }

    override fun onDestroy()
    {
        taskQueue.release()
        super.onDestroy()
    }

    /**
     * Subclasses override this to empty their own map.
     */
    open fun clearCache()
    {
        cache.clear()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        clearCache()
    }
}
