package app.client.maps.ui.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * The subscription management screen: its binding, and what it sets up once bound and once
 * started. Its presenter, name and top inset come through its base fragment.
 */
interface SubscriptionManagementContract {
    fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    fun onBindView(view: View)

    fun onStartHook()
}
