package app.presenter

import androidx.core.os.bundleOf
import app.nav.state.AddPeopleView
import app.subscription.PremiumTier
import app.ui.screens.SubscriptionPeriodSelectionFragment

/**
 * The subscriptions list's presenter: a chosen plan opens its period selection.
 */
class GeofenceDetailsAdapter() : BasePresenter2<AddPeopleView, ProfileEditView>() {

    fun onPageSelected(tier: PremiumTier) {
        navigator!!.navigateTo(SubscriptionPeriodSelectionFragment().apply {
            arguments = bundleOf("arg_subscription" to tier)
        })
    }
}
