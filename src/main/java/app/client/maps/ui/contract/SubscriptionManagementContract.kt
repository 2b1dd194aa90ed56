package app.client.maps.ui.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBinding
import app.client.maps.presenter.SubscriptionManagementPresenter

/**
 * The subscription management screen: its binding, the inset it keeps below the status bar, and
 * the presenter that feeds it.
 */
interface SubscriptionManagementContract {
    val presenter: SubscriptionManagementPresenter
    val screenName: String
    val topGuideline: Guideline

    fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    fun onBindView(view: View)

    fun onStartHook()
}
