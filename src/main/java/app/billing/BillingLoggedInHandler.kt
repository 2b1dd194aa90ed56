/*
 * On login, resets the billing connection state to OFFLINE before connecting; when not logged in
 * it only logs and leaves the connection unchanged.
 */
package app.billing

class BillingLoggedInHandler(
    private val billingManager: BillingManagerImpl
) : (Boolean) -> Unit {

    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            billingManager.setState(BillingManagerImpl.ConnectionState.OFFLINE)
            billingManager.connect()
        } else {
            billingManager.tracker.logMessage("BillingManagerImpl", "User not logged in, ignoring billing")
        }
    }
}
