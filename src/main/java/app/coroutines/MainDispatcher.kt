package app.coroutines

/**
 * Dispatcher for the main thread; its string form names it as Dispatchers.Main when it is one.
 */
public abstract class MainDispatcher : CoroutineDispatcher()
{
    public abstract val immediate: MainDispatcher

    override fun toString(): String
    {
        val main = Dispatchers.Main
        val name = if (this === main)
        {
            "Dispatchers.Main"
        }
        else
        {
            // The main dispatcher may not support an immediate variant.
            val immediate = try
            {
                main.immediate
            }
            catch (e: UnsupportedOperationException)
            {
                // No immediate variant means this can't be it, so the fallback name is used.
                null
            }
            if (this === immediate) "Dispatchers.Main.immediate" else null
        }
        // Unnamed dispatchers print class name and identity hash in hex, like
        // "MyDispatcher@1b6d3586".
        return name ?: javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))
    }
}
