package app.util

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.presenter.ProfileEditView
import app.ui.screens.NoPremiumFragment
import app.ui.screens.SubscriptionKind
import com.prinora.domain.entity.LimitNotAllowedUpgrade

/** The premium offer screen, with the arguments NoPremiumFragment reads back as its input. */
fun newNoPremiumView(
    navigator: ProfileEditView,
    kind: SubscriptionKind,
    reason: LimitNotAllowedUpgrade.Reason?,
    replaceFirstScreen: Boolean,
): Fragment = NoPremiumFragment().apply {
    arguments = bundleOf("arg_kind" to kind, "arg_replace_first_screen" to replaceFirstScreen, "arg_limit_reason" to reason)
}
