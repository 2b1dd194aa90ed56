/*
 * Declares the input a subscription purchase screen receives: one premium tier, readable under two
 * property names.
 */
package app.ui.screens

import app.nav.state.InputContract
import app.subscription.PremiumTier

interface SubscriptionPurchaseContract : InputContract<SubscriptionPurchaseContract.Input> {

    data class Input(
        val subscriptionPurchaseOption: PremiumTier
    ) {
        val purchaseOption: PremiumTier get() = subscriptionPurchaseOption
    }
}
