/*
 * Fetches the billing and premium managers from DependencyContainer on first use and returns that
 * same instance on every later call.
 */
package injection

import app.analytics.DependencyContainer
import app.billing.BillingManagerImpl
import app.billing.PremiumManager

class ServiceLocator() {

    private val coreLazy = lazy<BillingManagerImpl> { DependencyContainer.billingManager }
    fun getCore() = coreLazy.value

    private val sessionLazy = lazy<PremiumManager> { DependencyContainer.premiumManager }
    fun getSession() = sessionLazy.value
}
