/*
 * On each login event, marks the premium manager as logged in, then clears its delegates.
 */
package app.billing

import com.prinora.domain.DidLogInEvent

class LogInHandler(private val target: PremiumManager) : (DidLogInEvent) -> Unit {

    override fun invoke(event: DidLogInEvent) {
        target.isLoggedIn = true
        target.clearDelegates()
    }
}
