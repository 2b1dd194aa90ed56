package app.util

import androidx.fragment.app.Fragment
import app.nav.state.AddPeopleView
import app.navigation.view.ActivityView

/** Closes what the navigator shows, as its back key does. */
fun ActivityView.closeDefault() = notifyDefault()

/** Closes the screen: a fragment's activity goes back, which takes the fragment off; no view does nothing. */
fun AddPeopleView?.closeDefault() {
    (this as? Fragment)?.activity?.onBackPressedDispatcher?.onBackPressed()
}
