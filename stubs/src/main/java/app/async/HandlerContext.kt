// Stand-in for kotlinx-coroutines-android's HandlerContext: dispatches by posting to a Handler; its
// immediate variant runs in place when already on the handler's thread.
package app.async

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

class HandlerContext(private val handler: Handler, private val invokeImmediately: Boolean = false) : HandlerDispatcher() {

    override val immediate: HandlerContext by lazy {
        if (invokeImmediately) this else HandlerContext(handler, true)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (invokeImmediately && Looper.myLooper() == handler.looper) {
            block.run()
        } else {
            handler.post(block)
        }
    }
}
