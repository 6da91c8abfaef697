/*
 * Builds a Handler for a given Looper that prefers asynchronous messages, and creates a
 * main-thread dispatcher from it once, when the object is first initialised.
 */
package app.async

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import app.result.InitFailure

object MainHandlers {

    // Prefers an async handler: Handler.createAsync on API 28+, else the hidden async constructor.
    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val handlerClass = Handler::class.java
            val createAsyncMethod = handlerClass.getDeclaredMethod("createAsync", Looper::class.java)
            // Calls the static method through reflection, so the receiver is null.
            return createAsyncMethod.invoke(null, looper) as Handler
        }

        val handlerClass = Handler::class.java
        val asyncConstructor: Constructor<Handler> = try {
            val parameterTypes = arrayOf(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            )
            handlerClass.getDeclaredConstructor(*parameterTypes)
        } catch (e: NoSuchMethodException) {
            // Without the hidden constructor, falls back to an ordinary synchronous Handler.
            return Handler(looper)
        }
        // Passes no callback and true for the async flag.
        return asyncConstructor.newInstance(looper, null, true)
    }

    private val mainDispatcher = try {
        HandlerContext(createMainHandler(Looper.getMainLooper()))
    } catch (e: Throwable) {
        // Any Throwable during creation becomes an InitFailure, which takeUnless turns into null.
        InitFailure(e)
    }.takeUnless { it is InitFailure } as HandlerDispatcher?
}
