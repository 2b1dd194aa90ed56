/*
 * Shows a screen where the user picks a time for a group and passes the choice to a
 * GroupEditPresenter built with the host activity. initView binds the title, the time selector and
 * two buttons. onViewPaused then wires the cancel button to the navigator, the confirm button to
 * onTimeSelected and the selector's limit callback to onTimeLimitSelected. The presenter fills in
 * the title through setGroupName, while the request-state callbacks do nothing here.
 */
package app.ui.screens

import app.navigation.view.RelationshipView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.image.dimen.getFormattedString as stringFormat
import app.presenter.BasePresenter
import app.presenter.GroupEditPresenter
import app.nav.state.RequestContract
import app.util.notifyDefault
import com.prinora.fami.R
import com.prinora.maps.component.RequestSelector
import app.nav.state.GroupEditView
import com.prinora.domain.entity.LimitResult

class GroupTimeFragment : PresenterFragment(), RequestContract, GroupEditView {

    /**
     * Holds the title text set by showSelectedTimeTitle; it is a TextView, not an input field.
     */
    lateinit var mEtName: TextView
    lateinit var mRsTimes: RequestSelector
    lateinit var mBtnGroupNameCancel: Button
    lateinit var mBtnGroupSetName: Button

    override fun getLayoutId(): Int =
        R.layout.view_group_time_request
    override fun getViewName(): String =
        "GroupTimeView"

    /**
     * Must run before onViewPaused or showSelectedTimeTitle touch these lateinit fields, or they
     * throw UninitializedPropertyAccessException.
     */
    override fun initView(view: View) {
        mEtName = view.findViewById(R.id.tvSelectTimeTitle)
        mRsTimes = view.findViewById(R.id.rsTimes)
        mBtnGroupNameCancel = view.findViewById(R.id.btnNegativeAction)
        mBtnGroupSetName = view.findViewById(R.id.btnPositiveAction)
    }

    /**
     * The hosting activity must implement RelationshipView, or this cast throws ClassCastException.
     */
    override fun createPresenter(): AllPresenter = GroupEditPresenter(this, activity as RelationshipView)

    override fun onViewPaused() {
        // Each cast assumes the presenter is the GroupEditPresenter from createPresenter; any
        // other type throws ClassCastException.
        mBtnGroupNameCancel.setOnClickListener { (presenter as GroupEditPresenter).navigator.notifyDefault() }
        mBtnGroupSetName.setOnClickListener {
            (presenter as GroupEditPresenter).onTimeSelected(mRsTimes.selectedTime)
        }
        // The selector reports each chosen limit as a LimitResult, which goes straight to the
        // presenter.
        mRsTimes.setOnLimitCallback { limit -> (presenter as GroupEditPresenter).onTimeLimitSelected(limit) }
    }

    override fun showSelectedTimeTitle(name: String) {
        // Formats the title resource with the group name as its argument.
        mEtName.text = stringFormat(R.string.request_time_select_time_title, name)
    }

    // The presenter names the group whose time is picked.
    override fun setGroupName(name: String) = showSelectedTimeTitle(name)

    // This screen only picks a time; the request states belong to the request screen.
    override fun showSelectTime(name: String) {}
    override fun showSharingStop(sharingTime: String, untilTime: String, showEdit: Boolean) {}
    override fun showRequestReceived(timeRequest: String, timeRequestOwnerName: String, untilTime: String) {}
    override fun showSharingJoin(sharingTime: String, untilTime: String) {}
    override fun showRequestSent(timeRequest: String, timeRequestOwnerName: String, untilTime: String) {}
    override fun showSharingWithRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String) {}
    override fun showIncomingRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String) {}
    override fun resetCardPosition() {}

}

/**
 * Lets the selector's onLimitCallback property be set with a trailing lambda; each call replaces
 * any callback set before.
 */
private fun RequestSelector.setOnLimitCallback(callback: (LimitResult) -> Unit) {
    onLimitCallback = callback
}
