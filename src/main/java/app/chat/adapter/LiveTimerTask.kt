/*
 * Timer task that refreshes a live clock label with the time elapsed since the timer's startTime.
 */
package app.chat.adapter

import android.text.SpannableString
import android.text.Spanned
import com.prinora.maps.component.LiveTimer
import java.util.TimerTask

class LiveTimerTask(
    private val timer: LiveTimer
) : TimerTask() {

    override fun run() {
        // Once the timer's timer field is null, the task cancels itself.
        if (timer.timer == null) {
            cancel()
        } else {
            // View updates are posted to the clock view's UI thread because run executes on the
            // Timer thread.
            timer.liveClock.post {
                timer.liveClock.post {
                    val value = timer.dateHelper.formatRange(timer.startTime, timer.dateHelper.currentMillis())

                    val spannable = SpannableString(value)
                    val span = FixedWidthDigitSpan()
                    // The three spans expect two colons. For example, "01:02:03" gives ranges
                    // 0..2, 3..5 and 6..8, and the colons get no span.
                    spannable.setSpan(span, 0, value.indexOf(':'), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannable.setSpan(
                        FixedWidthDigitSpan(), value.indexOf(':') + 1, value.lastIndexOf(':'),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannable.setSpan(
                        FixedWidthDigitSpan(), value.lastIndexOf(':') + 1, value.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    timer.counterText.setText(spannable)
                }
            }
        }
    }
}
