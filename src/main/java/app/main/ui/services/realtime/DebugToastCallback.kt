package app.main.ui.services.realtime

import app.chat.adapter.WolaToast
import com.prinora.maps.services.realtime.PushService

/**
 * Shows on the main thread that a wake-up push arrived (dev flavor only).
 */
class DebugToastCallback(private val service: PushService) : () -> Unit {
    override fun invoke() = WolaToast.showToast(service, "WakeUp received")
}
