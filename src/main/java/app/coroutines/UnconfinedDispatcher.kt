package app.coroutines

/**
 * Dispatcher whose string form is Dispatchers.Unconfined.
 */
public object UnconfinedDispatcher : CoroutineDispatcher()
{
    @JvmField
    val defaultValue = 0

    /**
     * Fixed name; this object is the only instance.
     */
    override fun toString(): String = "Dispatchers.Unconfined"
}
