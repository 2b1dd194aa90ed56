/*
 * Shows one subscription screen, chosen by the RootFragment intent extra, and forwards Navigator
 * calls to an embedded FragmentNavigator configured with this activity. Both constructor
 * parameters have defaults, so Kotlin also generates the no-argument constructor the system needs
 * to create the activity. Each onStart attaches the cutout detector to rootView, and the detector
 * detaches itself on stop, which keeps repeated starts valid. The detector's top inset serves as
 * this activity's step state, and a finished save closes the activity.
 */
package com.prinora.maps.navigator

import androidx.lifecycle.LiveData
import app.externalevents.StepStateProvider
import app.navigation.FragmentNavigator
import app.navigation.FragmentsNavigatorManagerProvider
import app.navigation.view.Navigator
import app.navigation.view.NavigatingView
import app.presenter.ProfileEditView
import app.ui.screens.SubscriptionKind
import app.util.newNoPremiumView
import app.util.setFullScreen
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.fami.R
import com.prinora.maps.helper.DisplayCutoutDetector

/**
 * Activity que muestra la pantalla de suscripción premium. Contiene la capa fullscreen.
 */
class FragmentsNavigatorImpl(
    val mDisplayCutoutDetector: DisplayCutoutDetector = DisplayCutoutDetector(),
    val mEmbeddedNavigationImpl: FragmentNavigator = FragmentNavigator()
) : BaseNavigatorImpl(), NavigatingView, ProfileEditView, StepStateProvider,
    Navigator by mEmbeddedNavigationImpl {

    init {
        // Base-class properties, logger included, are initialized before this block runs, so
        // logger is ready here.
        mEmbeddedNavigationImpl.configure(FragmentsNavigatorManagerProvider(this), "FragmentsNavigatorImpl", logger)
    }

    companion object {
        const val INTENT_FRAGMENT = "arg_fragment"
    }

    /**
     * It is Serializable so it can travel as an intent extra under INTENT_FRAGMENT.
     */
    enum class RootFragment : java.io.Serializable {
        NO_PREMIUM_GREEN, UPGRADE_SUBSCRIPTION
    }


    override fun showInitialFragment() {
        // Launching intents must carry a RootFragment here or the cast throws. The reason extra is
        // optional, and its safe cast yields null when absent.
        val rootFragment : RootFragment = intent.getSerializableExtra(INTENT_FRAGMENT) as RootFragment
        val limitNotReason : LimitNotAllowedUpgrade.Reason? =
            intent.getSerializableExtra("arg_limit_reason") as? LimitNotAllowedUpgrade.Reason

        val fragment = supportFragmentManager.beginTransaction()
        // The two branches differ only in the SubscriptionKind passed.
        val next = when(rootFragment) {
            RootFragment.NO_PREMIUM_GREEN -> { newNoPremiumView(this, SubscriptionKind.NOT_PREMIUM, limitNotReason, true) }
            RootFragment.UPGRADE_SUBSCRIPTION -> { newNoPremiumView(this, SubscriptionKind.UPGRADE_SUBSCRIPTION, limitNotReason, true) }
        }

        // The fragment goes in without a tag and without a back stack entry.
        fragment.replace(R.id.fl_container, next, null)
        fragment.commit()

        window.setFullScreen()
    }

    override fun onStart() {
        super.onStart()

        // startListening throws if the detector is still attached. This works because the detector
        // detaches in onStop, so start, stop, start succeeds.
        mDisplayCutoutDetector.startListening(lifecycle, rootView)
    }


    override fun onSaveFinished() {
        finish()
    }

    /**
     * This delegates to the detector, whose step state is its top inset.
     */
    override fun getStepState(): LiveData<Int> = mDisplayCutoutDetector.getStepState()
}
