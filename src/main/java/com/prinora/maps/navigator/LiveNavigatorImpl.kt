package com.prinora.maps.navigator

import app.navigation.view.ActivityView

class LiveNavigatorImpl : BaseNavigatorImpl(), ActivityView {
    /**
     * Adds no initial fragment, unlike the other navigators here.
     */
    override fun showInitialFragment() {
    }
}
