package app.async

import app.coroutines.MainDispatcher

/**
 * Base type of the main-looper dispatcher that MainHandlers holds, or null when building it failed.
 */
abstract class HandlerDispatcher : MainDispatcher()
