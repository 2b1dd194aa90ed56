package app.usecase

import app.core.Tracker
import app.core2.EventBus
import com.prinora.domain.entity.PreciseTimestamp
import java.util.concurrent.ConcurrentHashMap

/** The name DependencyContainer gives the hub. */
typealias ExternalEventsUseCase = ExternalEventsHub

/** The name presenters give the hub they subscribe to. */
typealias EventsDataStore = ExternalEventsHub

/** Milliseconds since the epoch as whole seconds and the nanosecond remainder. */
fun Long.toPreciseTimestamp(): PreciseTimestamp = PreciseTimestamp(Math.floorDiv(this, 1000L), Math.floorMod(this, 1000L).toInt() * 1000000)

/**
 * Hands the changes that come from outside the app (the realtime database, pushes) to its
 * subscribers, each registered under its tag. app.externalevents.ExternalEventsHub listens to the
 * sources between [start] and [stop] and delivers in [onEvent].
 */
abstract class ExternalEventsHub(val mTracker: Tracker, val eventBus: EventBus) {
    typealias ExternalEvent = app.usecase.ExternalEvent
    typealias PlainEvent = app.usecase.ExternalEvent.PlainEvent
    typealias ChatMessageEvent = app.usecase.ExternalEvent.ChatMessageEvent
    typealias RelationshipEvent = app.usecase.ExternalEvent.RelationshipEvent
    typealias RelationshipChangedEvent = app.usecase.ExternalEvent.RelationshipChangedEvent

    /** A subscriber that subscribes again under its tag replaces its earlier consumer. */
    val subscribers: MutableMap<String, (ExternalEvent) -> Unit> = ConcurrentHashMap()

    abstract fun start()

    abstract fun stop()

    /** Delivers [event] to the subscribers. */
    abstract fun onEvent(event: ExternalEvent)

    fun subscribe(tag: String, consumer: (ExternalEvent) -> Unit) {
        subscribers[tag] = consumer
    }

    fun unsubscribe(tag: String) {
        subscribers.remove(tag)
    }

    fun clearSubscriptions() = subscribers.clear()

    /** A change the app made itself reaches the subscribers as an external one would. */
    fun publish(event: ExternalEvent) = onEvent(event)

    fun post(event: ExternalEvent) = publish(event)

    /** Subscribers reload what they show. */
    fun refresh() = publish(PlainEvent(System.currentTimeMillis().toPreciseTimestamp()))

    /** Listening starts again, for the session that is signed in now. */
    fun reset() {
        stop()
        start()
    }

    /** At logout: no subscriber is left and listening ends. */
    fun clear() {
        clearSubscriptions()
        stop()
    }
}
