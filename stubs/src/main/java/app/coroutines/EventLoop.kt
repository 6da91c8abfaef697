// Stand-in for kotlinx.coroutines' EventLoop (internal there; a type only).
package app.coroutines

abstract class EventLoop
