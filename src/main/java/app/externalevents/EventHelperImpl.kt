/*
 * Keeps callbacks per subscriber object and event name in two maps: one for callbacks run through
 * the executor's post, one for those run through postToBackground. subscribe and subscribeSticky
 * fill these maps, and unregister drops a subscriber from both. register copies the callbacks
 * matching an event name while holding the lock on the shared ListenerMaps, then hands them to the
 * executor.
 */
package app.externalevents

import app.core.ThreadExecutors
import app.core.Tracker
import app.core2.Event
import app.core2.EventBus
import app.core2.Placeholder

class EventHelperImpl(private val tracker: Tracker, private val appExecutor: ThreadExecutors) : EventBus {
    private val listeners: ListenerMaps = ListenerMaps()

    override fun <T : Event?> subscribe(listener: Any, eventName: String, eventListener: (T) -> Unit) {
        // A subscriber holds at most one callback per event name in each map, so subscribing again
        // with the same name replaces the earlier callback.
        synchronized(listeners) { listeners.uiListeners.getOrPut(listener) { HashMap() }.let { it[eventName] = eventListener as (Event) -> Unit } }
    }

    override fun <T : Event?> subscribeSticky(listener: Any, eventName: String, eventListener: (T) -> Unit) {
        synchronized(listeners) { listeners.backgroundListeners.getOrPut(listener) { HashMap() }.let { it[eventName] = eventListener as (Event) -> Unit } }
    }

    override fun unregister(listener: Any) {
        synchronized(listeners) {
            listeners.uiListeners.remove(listener)
            listeners.backgroundListeners.remove(listener)
        }
    }

    override fun register(eventName: String, event: Event) {
        var uiListeners: MutableList<(Event) -> Unit>
        var backgroundListeners: MutableList<(Event) -> Unit>
        tracker.logMessage("EventHelperImpl", "Sending event $event")
        synchronized(listeners) {
            // Copying the matching callbacks inside the lock lets them run later without holding
            // it. Subscriptions changed after this point do not affect this delivery.
            uiListeners = ArrayList<(Event) -> Unit>().apply { listeners.uiListeners.values.forEach { it[eventName]?.let(::add) } }
            backgroundListeners = ArrayList<(Event) -> Unit>().apply { listeners.backgroundListeners.values.forEach { it[eventName]?.let(::add) } }
        }
        tracker.logMessage("EventHelperImpl", "${uiListeners.size} ui callback(s), ${backgroundListeners.size} background ones, for $eventName")
        // UI callbacks go to post and background ones to postToBackground. The two lists are
        // dispatched separately, with no ordering between them.
        appExecutor.post { uiListeners.forEach { it(event) } }
        appExecutor.postToBackground { backgroundListeners.forEach { it(event) } }
    }

    class ListenerMaps : Placeholder() {
        val uiListeners: MutableMap<Any, MutableMap<String, (Event) -> Unit>> = HashMap()
        val backgroundListeners: MutableMap<Any, MutableMap<String, (Event) -> Unit>> = HashMap()
    }
}
