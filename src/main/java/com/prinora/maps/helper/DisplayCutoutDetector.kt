/*
 * Publishes the top and bottom insets of one attached view as LiveData. For each edge it takes the
 * larger of the system window inset and, on Android P and later, the display cutout's safe inset.
 * startListening makes this object both the view's insets listener and an observer of the given
 * lifecycle. onStop and onDestroy share one teardown that detaches the listener and the observer,
 * so a later startListening can attach again. The top value also serves as the step state.
 */
package com.prinora.maps.helper

import android.os.Build
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.analytics.AnalyticsTrackerImpl
import app.externalevents.StepStateProvider
import app.livedata.DistinctLiveData

class DisplayCutoutDetector : StepStateProvider, OnApplyWindowInsetsListener,
    DefaultLifecycleObserver {

    val topInset = DistinctLiveData<Int>()
    val bottomInset = DistinctLiveData<Int>()
    var rootView: View? = null

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val displayCutout = insets.displayCutout
        val topVal = insets.systemWindowInsetTop
        val bottomVal = insets.systemWindowInsetBottom

        // coerceAtLeast picks the larger value. A system top inset of 24 with a cutout safe top of
        // 80 gives 80. Below P, or with no cutout, the floor is 0 and the system inset stands.
        topInset.value = topVal.coerceAtLeast(if (displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) displayCutout.safeInsetTop else 0)
        bottomInset.value = bottomVal.coerceAtLeast(if (displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) displayCutout.safeInsetBottom else 0)

        AnalyticsTrackerImpl.getInstance().logMessage(
            "DisplayCutoutDetector",
            "Updated insets top ${topInset.value} bottom ${bottomInset.value}"
        )

        // The insets are handed back unchanged; this listener only reads them.
        return insets
    }

    fun startListening(lifecycle: Lifecycle, view: View) {
        // Only one view per instance. A second call throws until onStop or onDestroy has cleared rootView.
        if (rootView != null) {
            throw IllegalStateException("wanted $view but already listening to view $rootView")
        }

        rootView = view
        // The listener is installed before the observer is added, so teardown always finds both in
        // place.
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val view = rootView
        if (view != null) {
            // Clearing rootView lets startListening be called again at the next onStart.
            rootView = null
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
        }
        // Once the observer is removed inside onStop, the later onDestroy no longer reaches this
        // instance until startListening adds it again.
        owner.lifecycle.removeObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) = onDestroy(owner)

    /**
     * The step state is the same LiveData as the top inset.
     */
    override fun getStepState(): LiveData<Int> = topInset
}
