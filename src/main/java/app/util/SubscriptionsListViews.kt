package app.util

import androidx.fragment.app.Fragment
import app.navigation.view.ActivityView
import app.ui.screens.SubscriptionsListFragment

/** The list of plans to subscribe to. */
fun ActivityView.newSubscriptionsListView(): Fragment = SubscriptionsListFragment()
