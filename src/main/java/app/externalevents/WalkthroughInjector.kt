/*
 * Builds the walkthrough overlays inside the navigator's flWalkthroughContainer and records each
 * shown step through setFlag on the injected UserState. The second step comes first. A tap on its
 * people mock opens the real people tab and swaps in the third step, whose tap clears the
 * container; any other tap on the second step blinks its touch hint. One injector is reachable
 * through shared, which creates it on first access.
 */
package app.externalevents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.DependencyContainer
import app.core.Tracker
import app.core2.UserState
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl

class WalkthroughInjector {
    val preferences: UserState = DependencyContainer.locationClient
    /** The walkthrough's seen-step flags, by step name. */
    val settings = StepFlags()

    inner class StepFlags {
        fun putBoolean(step: String, seen: Boolean) = preferences.setFlag(step, seen)
    }

    fun createOverlay(impl: HomeNavigatorImpl, viewId: Int): Pair<ViewGroup, View> {
        val vgContainer = impl.findViewById<ViewGroup>(R.id.flWalkthroughContainer)
        // Inflating without a parent drops the layout's root parameters, so full-screen
        // MATCH_PARENT ones are set before the step is added on top of any existing children.
        val stepView = LayoutInflater.from(vgContainer.context).inflate(viewId, null)
        stepView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        vgContainer.addView(stepView)
        return Pair(vgContainer, stepView)
    }

    fun showWalkthrough(navigator: HomeNavigatorImpl) {
        navigator.isWalkthroughShowing = true

        // Second step
        preferences.setFlag("second_step", true)

        val overlay = createOverlay(navigator, R.layout.walkthrough_second_step)
        val vgContainer = overlay.first
        val stepView = overlay.second

        val vPeopleMock = stepView.findViewById<View>(R.id.vPeopleMock)
        vPeopleMock.setOnClickListener {
            val ivPeople = navigator.findViewById<View>(R.id.ivPeople)
            // Without the tab view, the error is logged and the second step stays on screen.
            if (ivPeople == null) {
                DependencyContainer.tracker.log(
                    Tracker.LogLevel.ERROR,
                    "Could not find people tab view",
                    "WalkthroughInjector"
                )
                return@setOnClickListener
            }

            // Third step
            vgContainer.removeAllViews()
            // performClick runs whatever click handling the real tab has, as if the user had
            // tapped it.
            ivPeople.performClick()

            navigator.isWalkthroughShowing = false
            navigator.isWalkthroughShowing = true

            preferences.setFlag("third_step", true)
            val overlay3 = createOverlay(navigator, R.layout.walkthrough_third_step)
            val vgContainer3 = overlay3.first
            val stepView3 = overlay3.second

            stepView3.setOnClickListener(WalkthroughDismissListener(vgContainer3, navigator))
        }

        // vPeopleMock handles its own taps, so this listener only reacts to taps elsewhere on the
        // step.
        stepView.setOnClickListener(BlinkingClickListener(stepView))
    }

    /** Adds a step's overlay to the walkthrough container; returns the container and the step. */
    fun inflateStep(impl: HomeNavigatorImpl, viewId: Int) = createOverlay(impl, viewId)

    fun showNextStep(navigator: HomeNavigatorImpl) = showWalkthrough(navigator)

    companion object {
        var instance: WalkthroughInjector? = null

        /** The one injector, created on first use. */
        val shared: WalkthroughInjector get() = instance ?: WalkthroughInjector().also { instance = it }
    }
}
