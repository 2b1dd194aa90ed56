package app.util

import app.navigation.view.MeetingMapView
import app.presenter.ProfileEditView
import app.ui.screens.SubscriptionKind
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

/** Opens the premium offer for a plan-limit error on the navigator that shows it. */
fun Throwable.showPremiumUpgradeFragment(navigator: Any?) {
    when (navigator) {
        is MeetingMapView -> navigator.startNoPremiumFreemium()
        is ProfileEditView -> navigator.navigateTo(newNoPremiumView(navigator, SubscriptionKind.NOT_PREMIUM, null, false))
    }
}

fun Any.showPremiumUpgradeFragment(exception: Throwable) = exception.showPremiumUpgradeFragment(this)

fun LimitResult.pushLimitFragment(navigator: Any?) = pushLimitFragmentDefault(navigator)

/** Opens the limit screen for a not-allowed limit result (with its reason when it is an upgrade). */
fun LimitResult.pushLimitFragmentDefault(navigator: Any?) {
    val reason = (this as? LimitNotAllowedUpgrade)?.reason
    when (navigator) {
        is MeetingMapView -> if (reason != null) navigator.startNoPremiumUpgrade(reason) else navigator.startNoPremiumFreemium()
        is ProfileEditView -> navigator.navigateTo(newNoPremiumView(navigator, SubscriptionKind.NOT_PREMIUM, reason, false))
    }
}
