/*
 * Shows a screen telling the user that a feature needs a subscription or a higher plan, and offers
 * either the subscriptions list or a way back. The input is rebuilt from the fragment arguments
 * each time it is read: a subscription kind, a flag for replacing the first screen, and an
 * optional limit reason. onStartHook hands both buttons to NoPremiumClickListener and observes the
 * presenter's resultSubject, whose kind and reason pick the background animation, title and
 * subtitle. The listener navigates through the presenter's navigator, which it casts to Navigator
 * or ProfileEditView depending on the call it needs.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.core.Tracker
import app.binding.ViewNoPremiumBinding
import app.navigation.view.Navigator
import app.nav.state.InputContract
import app.presenter.LimitNotAllowedUpgradePresenter
import app.presenter.ProfileEditView
import app.util.newSubscriptionsListView
import app.util.replaceFragmentDefault
import app.util.showFragmentDefault
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.fami.R

internal class NoPremiumFragment : AbstractProfileTabFragment<InputContract<EditorInput>, ProfileEditView, LimitNotAllowedUpgradePresenter, ViewBinding, EditorInput>(),
    InputContract<EditorInput> {

    override val fragmentName = "NoPremiumView"

    /**
     * The JvmName moves this getter off getPresenter, which would clash with the override below.
     * Both return the same viewModels instance.
     */
    @get:JvmName("noPremiumPresenter")
    val presenter: LimitNotAllowedUpgradePresenter by viewModels()
    override fun getPresenter() = presenter

    /**
     * "arg_kind" must hold a SubscriptionKind, or the hard cast throws. A missing flag reads as
     * false. The safe cast makes the reason null when it is absent or has another type.
     */
    override val input: EditorInput
        get() {
            val bundle = requireArguments()
            val kind = bundle.getSerializable("arg_kind") as SubscriptionKind
            val replaceFirstScreen = bundle.getBoolean("arg_replace_first_screen", false)
            val reason = bundle.getSerializable("arg_limit_reason") as? LimitNotAllowedUpgrade.Reason
            return EditorInput(kind, replaceFirstScreen, reason)
        }

    override fun getTopGuideline(): Guideline
        = requireBinding<ViewNoPremiumBinding>().gTopInset

    /**
     * Both listeners share one class, and the index picks the action. They are set again each time
     * this hook runs.
     */
    override fun onStartHook() {
        requireBinding<ViewNoPremiumBinding>().btnGoPremium.setOnClickListener(
            NoPremiumClickListener(
                index = 0,
                fragment = this,
            ),
        )

        requireBinding<ViewNoPremiumBinding>().tvRefuse.setOnClickListener(
            NoPremiumClickListener(
                index = 1,
                fragment = this,
            ),
        )

        // Each emitted value is destructured into kind and reason. The reason only matters for
        // UPGRADE_SUBSCRIPTION, while NOT_PREMIUM uses fixed texts.
        observeLiveData(
            liveData = presenter.resultSubject,
        ) { (kind, reason) ->
            with(requireBinding<ViewNoPremiumBinding>()) {
                when (kind) {
                    SubscriptionKind.NOT_PREMIUM -> {
                        lavBackground.setAnimation(R.raw.lottie_background_no_premium)
                        tvTitle.setText(R.string.no_premium_warning_title)
                        tvSubtitle.setText(R.string.no_premium_warning_description)
                    }
                    SubscriptionKind.UPGRADE_SUBSCRIPTION -> {
                        lavBackground.setAnimation(R.raw.lottie_background_upgrade_plan)
                        tvTitle.setText(R.string.no_premium_warning_upgrade_title)

                        // The subtitle maps one string to each limit reason, so FAMIS, for
                        // example, yields hazte_premium_limite2.
                        tvSubtitle.setText(
                            when (reason) {
                                // An upgrade with no reason falls back to the generic error text
                                // rather than a limit message.
                                null -> R.string.error_generic_default
                                LimitNotAllowedUpgrade.Reason.TIME -> R.string.hazte_premium_limite1
                                LimitNotAllowedUpgrade.Reason.FAMIS -> R.string.hazte_premium_limite2
                                LimitNotAllowedUpgrade.Reason.SAFE_ZONES -> R.string.hazte_premium_limite3
                                LimitNotAllowedUpgrade.Reason.ALERTS -> R.string.hazte_premium_limite4
                            },
                        )
                    }
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ViewNoPremiumBinding.inflate(inflater, container, false)

    companion object
}

// Index selects the action: 0 opens the subscriptions list, 1 refuses the offer.
internal class NoPremiumClickListener(
    private val index: Int,
    private val fragment: NoPremiumFragment,
) : View.OnClickListener {

    override fun onClick(view: View) = when (index) {
        // The click is logged before any navigation happens. Each navigator!! throws if the
        // presenter holds no navigator.
        0 -> with(fragment.presenter) {
            logger.log(
                level = Tracker.LogLevel.GO_PREMIUM_CLICKED,
            )

            // The input's replaceFirstScreen flag chooses replaceFragmentDefault over
            // showFragmentDefault. Both receive a fresh subscriptions list view built from the
            // same navigator.
            if (getInput().replaceFirstScreen) {
                (navigator!! as Navigator).replaceFragmentDefault(
                    (navigator!! as ProfileEditView).newSubscriptionsListView(),
                )
            } else {
                (navigator!! as Navigator).showFragmentDefault(
                    (navigator!! as ProfileEditView).newSubscriptionsListView(),
                )
            }
        }
        // Refusing goes back; nothing else is navigated here.
        1 -> fragment.presenter.navigator!!.goBack(
            backStackName = null,
        )
        else -> throw NullPointerException()
    }
}
