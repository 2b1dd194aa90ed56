/*
 * Declares registering handlers by id and subscribing typed callbacks by name, either plain or
 * sticky.
 */
package app.core2

interface EventBus {
    fun register(id: String, handler: Event)
    fun unregister(name: Any)
    fun <T : Event?> subscribe(subscriber: Any, name: String, callback: (T) -> Unit)
    fun <T : Event?> subscribeSticky(subscriber: Any, name: String, callback: (T) -> Unit)
}
