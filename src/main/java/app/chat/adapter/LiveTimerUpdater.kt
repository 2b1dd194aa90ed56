package app.chat.adapter

import com.prinora.maps.component.LiveTimer

/**
 * Shows the time elapsed since the timer's start at once, before the first tick of LiveTimerTask.
 */
class LiveTimerUpdater(private val timer: LiveTimer) : () -> Unit {
    override fun invoke() {
        timer.counterText.text = timer.dateHelper.formatRange(timer.startTime, timer.dateHelper.currentMillis())
    }
}
