package com.prinora.maps.navigator

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import app.externalevents.StepStateProvider
import app.navigation.FragmentNavigator
import app.navigation.RequestNavigatorManagerProvider
import app.navigation.view.Navigator
import app.navigation.view.ReportView
import app.ui.screens.RequestView
import app.util.setFullScreen
import com.prinora.fami.R
import com.prinora.maps.helper.DisplayCutoutDetector

/**
 * Both collaborators default to new instances, so the class still has the no-argument constructor
 * the platform uses to create activities.
 */
class RequestNavigatorImpl(
    private val mDisplayCutoutDetector: DisplayCutoutDetector = DisplayCutoutDetector(),
    private val mEmbeddedNavigationImpl: FragmentNavigator = FragmentNavigator()
) : BaseNavigatorImpl(),
    ReportView, StepStateProvider,
    Navigator by mEmbeddedNavigationImpl {

    private val layoutId = R.layout.navigator_single_view_transparent

    init {
        // Configured in init, so the delegated Navigator calls work before any lifecycle callback.
        mEmbeddedNavigationImpl.configure(RequestNavigatorManagerProvider(this), "RequestNavigatorImpl", logger)
    }

    override val layoutResId get() = layoutId

    override fun showInitialFragment() {
        val relationshipId = intent.extras?.getString("relationship_id")
        // A missing id, or missing extras, finishes the activity without adding a fragment. The
        // full-screen and orientation steps below still run.
        if (relationshipId != null) {
            val reportView = RequestView()
            val bundle = Bundle()
            bundle.putString("relationship_id", relationshipId)
            reportView.arguments = bundle
            addFragment(R.id.fl_container, reportView)
        } else {
            finish()
        }
        window.setFullScreen()
        // Portrait is requested only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onReportSent() {
        finish()
        // Passing 0, 0 right after finish suppresses the closing animation.
        overridePendingTransition(0, 0)
    }

    override fun close() = onReportSent()

    /**
     * Delegated Navigator calls go to mEmbeddedNavigationImpl, including handleBackPress.
     */
    override fun onBackPressed() {
        // Back presses that the embedded navigator handles go no further.
        if (!handleBackPress()) {
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(0, 0)
        }
    }

    override fun onSaveFinished() {
        finish()
    }

    override fun getStepState() = mDisplayCutoutDetector.getStepState()

    override fun onStart() {
        super.onStart()
        // startListening runs on every onStart, with the activity lifecycle and the root view.
        mDisplayCutoutDetector.startListening(lifecycle, rootView)
    }
}
