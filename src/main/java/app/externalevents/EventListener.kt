package app.externalevents

import app.usecase.ExternalEvent

/**
 * Receivers of hub events; each identifies itself through getTag.
 */
interface EventListener {

    /**
     * Receives a published event
     */
    fun onEvent(event: ExternalEvent)

    /**
     * Tag of this listener
     */
    fun getTag(): String

}
