package app.ui.screens

import app.navigation.view.ReportView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.analytics.DependencyContainer
import app.image.dimen.getColor
import app.image.dimen.getFormattedString
import app.image.dimen.getString2
import app.nav.state.RequestContract
import app.presenter.BasePresenter
import app.presenter.ExceptionAwareCallback
import app.presenter.RelationshipUpdateCallback2
import app.presenter.RequestPresenter
import app.usecase.CancelTimeRequestUseCase
import app.usecase.JoinToWolaUseCase
import app.usecase.StopSharingLocationUseCase
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard
import com.prinora.maps.component.RequestSelector

class RequestView : BaseLayoutFragment<AllPresenter>(), RequestContract {

    override fun getLayoutId(): Int = R.layout.view_request
    override fun getViewName(): String = "RequestView"

    lateinit var mIRequestSelectTimeState: View
    lateinit var mIPendingTimeState: View

    lateinit var mRsTimes: RequestSelector
    lateinit var mBtnNegativeAction: Button
    lateinit var mBtnPositiveAction: Button
    lateinit var mTvSharingTitle: TextView
    lateinit var mTvSharingTime: TextView
    lateinit var mTvWantShareTitle: TextView
    lateinit var mTvWantShareTime: TextView
    lateinit var mTvUntilTime: TextView
    lateinit var mTvSelectTimeTitle: TextView
    lateinit var mDcCard: DraggableCard

    override fun initView(view: View) {
        mIRequestSelectTimeState = view.findViewById(R.id.iRequestSelectTimeState)
        mIPendingTimeState = view.findViewById(R.id.iPendingTimeState)

        mRsTimes = view.findViewById(R.id.rsTimes)
        mBtnNegativeAction = view.findViewById(R.id.btnNegativeAction)
        mBtnPositiveAction = view.findViewById(R.id.btnPositiveAction)
        mTvSharingTitle = view.findViewById(R.id.tvSharingTitle)
        mTvSharingTime = view.findViewById(R.id.tvSharingTime)
        mTvWantShareTitle = view.findViewById(R.id.tvWantShareTitle)
        mTvWantShareTime = view.findViewById(R.id.tvWantShareTime)
        mTvUntilTime = view.findViewById(R.id.tvUntilTime)
        mTvSelectTimeTitle = view.findViewById(R.id.tvSelectTimeTitle)
        mDcCard = view.findViewById(R.id.dcCard)
    }

    override fun createPresenter(): AllPresenter {
        val d = DependencyContainer
        return RequestPresenter(
            this,
            activity as ReportView,
            d.createWolaUseCase(),
            d.createRemoteRelationshipUseCase(),
            d.createDateHelper(),
            d.createWolaPermissions(),
            d.createConfirmTimeRequestUseCase(),
            CancelTimeRequestUseCase(d.createRelationshipService(), d.createMsisdnService(), d.tracker, d.createDateHelper()).also { d.register(it) },
            StopSharingLocationUseCase(d.createRelationshipService(), d.createMsisdnService(), d.createDateHelper()).also { d.register(it) },
            JoinToWolaUseCase(d.createRelationshipService(), d.createMsisdnService()).also { d.register(it) })
    }

    override fun onViewPaused() {
        mDcCard.setPendingAction {
            (presenter as RequestPresenter).onDestroy()
        }
        mRsTimes.onLimitCallback = { result ->
            (presenter as RequestPresenter).handleLimitResult(result)
        }
    }

    fun showChangeTime() {
        mIRequestSelectTimeState.visibility = View.VISIBLE
        mIPendingTimeState.visibility = View.GONE
        mBtnPositiveAction.visibility = View.VISIBLE

        mTvSelectTimeTitle.text = getString2(R.string.request_time_change_time_title)
        mBtnPositiveAction.text = getString2(R.string.btn_set_new_time)
        mBtnNegativeAction.text = getString2(R.string.btn_nevermind)

        mBtnPositiveAction.setOnClickListener {
            (presenter as RequestPresenter).sendRequest(mRsTimes.selectedTime, false)
        }
        mBtnNegativeAction.setOnClickListener {
            (presenter as RequestPresenter).closeScreen()
        }
    }

    override fun showSelectTime(name: String) {
        mIRequestSelectTimeState.visibility = View.VISIBLE
        mIPendingTimeState.visibility = View.GONE
        mBtnPositiveAction.visibility = View.VISIBLE

        mTvSelectTimeTitle.text = getFormattedString(R.string.request_time_select_time_title, name)
        mBtnPositiveAction.text = getString2(R.string.btn_send_request)
        mBtnNegativeAction.text = getString2(R.string.btn_nevermind)

        mBtnPositiveAction.setOnClickListener {
            (presenter as RequestPresenter).sendRequest(mRsTimes.selectedTime, true)
        }
        mBtnNegativeAction.setOnClickListener {
            (presenter as RequestPresenter).closeScreen()
        }
    }

    override fun showSharingStop(sharingTime: String, untilTime: String, showEdit: Boolean) {
        showPendingState()

        mTvSharingTitle.visibility = View.VISIBLE
        mTvSharingTime.visibility = View.VISIBLE

        mTvWantShareTitle.visibility = View.GONE
        mTvWantShareTime.visibility = View.GONE

        mTvSharingTitle.setTextColor(getColor(R.color.text_color_normal))
        mTvSharingTime.setTextColor(getColor(R.color.text_color_normal))
        mTvSharingTime.text = sharingTime

        mBtnNegativeAction.text = getString2(R.string.btn_stop)
        mBtnPositiveAction.text = getString2(R.string.btn_change_time)

        mBtnPositiveAction.setOnClickListener {
            showChangeTime()
        }
        mBtnNegativeAction.setOnClickListener {
            (presenter as RequestPresenter).stopSharingLocation()
        }
        mTvUntilTime.text = untilTime

        mBtnPositiveAction.visibility = if (showEdit) View.VISIBLE else View.GONE
    }

    override fun showRequestReceived(timeRequest: String, timeRequestOwnerName: String, untilTime: String) {
        showPendingState()

        mTvSharingTitle.visibility = View.GONE
        mTvSharingTime.visibility = View.GONE
        mTvWantShareTitle.visibility = View.VISIBLE
        mTvWantShareTime.visibility = View.VISIBLE
        mTvWantShareTitle.text = getFormattedString(R.string.request_time_wants_to_share_default, timeRequestOwnerName)
        mTvWantShareTime.text = timeRequest
        mBtnPositiveAction.text = getString2(R.string.btn_accept)
        mBtnNegativeAction.text = getString2(R.string.btn_decline)

        mTvUntilTime.text = untilTime
    }

    override fun showSharingJoin(sharingTime: String, untilTime: String) {
        showPendingState()

        mTvSharingTitle.visibility = View.VISIBLE
        mTvSharingTime.visibility = View.VISIBLE
        mTvWantShareTitle.visibility = View.GONE
        mTvWantShareTime.visibility = View.GONE

        mTvSharingTitle.setTextColor(getColor(R.color.text_color_normal))
        mTvSharingTime.setTextColor(getColor(R.color.text_color_normal))
        mTvSharingTime.text = sharingTime

        mBtnNegativeAction.text = getString2(R.string.request_not_now)
        mBtnPositiveAction.text = getString2(R.string.btn_join)

        mBtnPositiveAction.setOnClickListener {
            (presenter as RequestPresenter).joinGroup()
        }
        mBtnNegativeAction.setOnClickListener {
            (presenter as RequestPresenter).closeScreen()
        }
        mTvUntilTime.text = untilTime
    }

    override fun showRequestSent(timeRequest: String, timeRequestOwnerName: String, untilTime: String) {
        showPendingState()

        mTvSharingTitle.visibility = View.GONE
        mTvSharingTime.visibility = View.GONE
        mTvWantShareTitle.visibility = View.VISIBLE
        mTvWantShareTime.visibility = View.VISIBLE

        mTvWantShareTitle.text = getFormattedString(R.string.request_time_wants_to_share_default, timeRequestOwnerName)
        mTvWantShareTime.text = timeRequest

        mBtnNegativeAction.text = getString2(R.string.common_cancel)
        mBtnPositiveAction.text = getString2(R.string.btn_change_time)

        mBtnPositiveAction.setOnClickListener {
            showChangeTime()
        }
        mTvUntilTime.text = untilTime
    }

    override fun showSharingWithRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String) {
        showPendingState()

        mTvSharingTitle.visibility = View.VISIBLE
        mTvSharingTime.visibility = View.VISIBLE
        mTvWantShareTitle.visibility = View.VISIBLE
        mTvWantShareTime.visibility = View.VISIBLE

        mTvSharingTitle.setTextColor(getColor(R.color.text_color_grey))
        mTvSharingTime.setTextColor(getColor(R.color.text_color_grey))
        mTvSharingTime.text = sharingTime
        mTvWantShareTitle.text = getFormattedString(R.string.request_time_wants_to_share_default, timeRequestOwnerName)
        mTvWantShareTime.text = timeRequest

        mBtnNegativeAction.text = getString2(R.string.btn_decline)
        mBtnPositiveAction.text = getString2(R.string.btn_change_time)

        mBtnPositiveAction.setOnClickListener {
            showChangeTime()
        }
        mTvUntilTime.text = untilTime
    }

    override fun showIncomingRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String) {
        showPendingState()

        mTvSharingTitle.visibility = View.VISIBLE
        mTvSharingTime.visibility = View.VISIBLE
        mTvWantShareTitle.visibility = View.VISIBLE
        mTvWantShareTime.visibility = View.VISIBLE

        mTvSharingTitle.setTextColor(getColor(R.color.text_color_grey))
        mTvSharingTime.setTextColor(getColor(R.color.text_color_grey))
        mTvSharingTime.text = sharingTime
        mTvWantShareTitle.text = getFormattedString(R.string.request_time_wants_to_share_default, timeRequestOwnerName)
        mTvWantShareTime.text = timeRequest
        mBtnPositiveAction.text = getString2(R.string.btn_accept)
        mBtnNegativeAction.text = getString2(R.string.btn_decline)

        mTvUntilTime.text = untilTime
    }

    fun showPendingState() {
        mIRequestSelectTimeState.visibility = View.GONE
        mIPendingTimeState.visibility = View.VISIBLE
        mBtnPositiveAction.visibility = View.VISIBLE

        mBtnNegativeAction.setOnClickListener {
            (presenter as RequestPresenter).run {
                val relationship = this.relationship
                if (relationship != null) {
                    val wola = relationship.wola
                    if (wola != null) {
                        view.showLoading()
                        cancelTimeRequestUseCase.executeUseCase(
                            CancelTimeRequestUseCase.CancelTimeRequestRequestValues(
                                relationshipId = relationship.id.value,
                                timeRequestId = wola.pendingTimeRequest!!.id,
                                isForced = wolaHelper.isMember(wola),
                                timestamp = wola.pendingTimeRequest!!.duration),
                            RelationshipUpdateCallback2(this, relationship))
                    }
                } else {
                    logger.e(t = "null mRelationshipId for negativePressed()", tag = "RequestPresenter")
                    closeScreen()
                }
            }
        }

        mBtnPositiveAction.setOnClickListener {
            (presenter as RequestPresenter).run {
                view.showLoading()
                this.relationship?.let { relationship ->
                    confirmTimeRequestUseCase.confirmTimeRequest(relationship.id.value,
                        relationship.wola!!.pendingTimeRequest!!.id,
                        relationship.wola!!.pendingTimeRequest!!.duration,
                        ExceptionAwareCallback(this))
                } ?: run {
                    logger.e(t = "null mRelationshipId for positivePressed()", tag = "RequestPresenter")
                    closeScreen()
                }
            }
        }
    }

    override fun resetCardPosition() {
        if (!mDcCard.animating) {
            mDcCard.animateTo(mDcCard.y, mDcCard.restPosition)
        }
    }

    // The card goes back to its resting place, keeping the choices in view.
    override fun showPausePrompt() = resetCardPosition()

    override fun onResume() {
        super.onResume()
        (presenter as RequestPresenter).schedule()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (presenter as RequestPresenter).destroyTimer()
    }
}
