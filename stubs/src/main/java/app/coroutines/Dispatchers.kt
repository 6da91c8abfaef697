// Stand-in for kotlinx.coroutines' Dispatchers: Main posts to the main looper.
package app.coroutines

import android.os.Looper
import app.async.HandlerContext
import app.async.MainHandlers

object Dispatchers {
    val Main: MainDispatcher by lazy { HandlerContext(MainHandlers.createMainHandler(Looper.getMainLooper())) }
}
