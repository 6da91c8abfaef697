package app.coroutines

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * A [CoroutineDispatcher] that can be explicitly closed.
 */
public abstract class CloseableDispatcher : CoroutineDispatcher(), Closeable {
    /**
     * A key for the [CloseableDispatcher] that participates in [CoroutineDispatcher.Key].
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableDispatcher>(
        CoroutineDispatcher.Key, SafeCastFunction)
}
