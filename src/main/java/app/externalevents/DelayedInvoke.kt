/*
 * Runs an action once a delay, counted from a given start time, has passed, but only if the token
 * still matches in the helper's cache helper; otherwise it logs the wait and drops the action.
 */
package app.externalevents

class DelayedInvoke(
    private val helper: PlacesAutocompleteHelper,
    private val delayMs: Long,
    private val startTime: Long,
    private val token: Int,
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        try {
            val elapsed = System.currentTimeMillis() - startTime
            // Time spent before this runs counts toward the delay: with a delay of 300 and 120
            // elapsed, it sleeps 180; once past the delay it sleeps 0.
            val remaining = (delayMs - elapsed).coerceAtLeast(0L)
            Thread.sleep(remaining)
        } finally {
            val waited = System.currentTimeMillis() - startTime
            if (helper.cacheHelper.matches(token)) {
                action()
            } else {
                helper.tracker.logMessage(
                    "PlacesAutocompleteHelper",
                    "PerfMatters Did wait $waited ms, dropping due to new query"
                )
            }
        }
    }
}
