package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * A safe-cast function for Key implementation of [CloseableDispatchers][CloseableDispatcher].
 */
object SafeCastFunction : (CoroutineContext.Element) -> CloseableDispatcher? {
    /**
     * Any other element gives null, so the key lookup finds no CloseableDispatcher.
     */
    override fun invoke(it: CoroutineContext.Element): CloseableDispatcher? =
        if (it is CloseableDispatcher) it else null
}
