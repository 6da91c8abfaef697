/*
 * Holds one EventLoop per thread in a shared thread-local slot.
 */
package app.coroutines

@JvmField
val eventLoop = ThreadLocal<EventLoop>()
