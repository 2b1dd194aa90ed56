/*
 * Resets the premium manager's premium state on each logout event; the event itself is unused.
 */
package app.billing

import com.prinora.domain.DidLogOutEvent

class LogOutHandler(private val target: PremiumManager) : (DidLogOutEvent) -> Unit {

    override fun invoke(event: DidLogOutEvent) {
        target.resetPremiumState()
    }
}
