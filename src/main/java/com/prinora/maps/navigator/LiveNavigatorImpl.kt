package com.prinora.maps.navigator

import app.navigation.view.ActivityView
import app.navigation.view.DialogView
import app.ui.screens.MyLiveViewImpl
import com.prinora.fami.R

class LiveNavigatorImpl : BaseNavigatorImpl(), ActivityView, DialogView {
    /**
     * Shows my live, the screen that MyLiveViewImpl's presenter drives.
     */
    override fun showInitialFragment() {
        addFragment(R.id.fl_container, MyLiveViewImpl())
    }
}
