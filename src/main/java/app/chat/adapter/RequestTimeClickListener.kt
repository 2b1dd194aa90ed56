/*
 * Handles a tap on one request-duration item of a RequestSelector. The tap selects the item first,
 * then checks its minutes against a limit that exists only when limitProvider is enabled and the
 * premium kind has ordinal 0 (60 minutes). A rejected choice reverts the selection and reports a
 * LimitNotAllowedUpgrade with reason TIME to onLimitCallback, or logs a warning when no callback
 * is set.
 */
package app.chat.adapter

import android.view.View
import app.Injector
import app.core.Tracker
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.Minutes
import com.prinora.maps.component.RequestSelector

class RequestTimeClickListener(
    private val selector: RequestSelector, private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Saved before selectItem so a rejected choice can be rolled back to it below.
        val prevIndex = selector.mCurrentItemSelected
        selector.selectItem(position)
        val minutes = selector.requestTimeMinutes[position].value
        val limit = selector.limitProvider.run {
            if (enabled) {
                // Only the first plan has a time limit
                when (premiumManager.getPremiumKind().ordinal) {
                    0 -> Minutes(60L)
                    else -> null
                }
            } else {
                null
            }
        }
        val result: LimitResult = limit?.let {
            // With the 60-minute limit, 30 passes while 60, 90 and 0 are rejected; with no limit,
            // any value, 0 included, yields LimitAllowed.
            if (minutes >= it.value || minutes == 0L) {
                LimitNotAllowedUpgrade(LimitNotAllowedUpgrade.Reason.TIME)
            } else {
                null
            }
        } ?: LimitAllowed
        if (result !is LimitAllowed) {
            selector.selectItem(prevIndex)
            // invoke returns a non-null Unit when a callback exists, so the warning is logged only
            // when onLimitCallback is null.
            selector.onLimitCallback?.invoke(result)
                ?: Injector.getTracker().log(
                    Tracker.LogLevel.WARNING,
                    "No limit callback for time duration!",
                    "RequestSelector"
                )
        }
    }
}
