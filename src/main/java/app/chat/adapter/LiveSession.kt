/*
 * Process-wide holder of an optional Timer and an EventBus taken from DependencyContainer when
 * this object first initializes.
 */
package app.chat.adapter

import app.analytics.DependencyContainer
import app.core2.EventBus
import java.util.Timer

object LiveSession {
    var timer: Timer? = null
    val logger: EventBus = DependencyContainer.getEventBus()
}
