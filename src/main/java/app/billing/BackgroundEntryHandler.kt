/*
 * Stops the premium manager's checks whenever the app enters the background.
 */
package app.billing

import com.prinora.maps.DidEnterBackgroundEvent

class BackgroundEntryHandler(private val target: PremiumManager) : (DidEnterBackgroundEvent) -> Unit {

    override fun invoke(event: DidEnterBackgroundEvent) {
        target.stopPremiumChecks()
    }
}
