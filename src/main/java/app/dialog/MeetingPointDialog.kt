/*
 * Shows a dialog for a meeting point or a safe zone with its name, buttons to edit it or get
 * directions, and a list of users with their walking and driving times to it. The constructor
 * needs at least one of the two places, and the meeting point wins for both name and location when
 * both are given. onCreate fills the adapter with every time still null. onStart then requests
 * times for one user at a time: fetchUserDistance runs the walking request, then the driving one,
 * writes both into the adapter and signals the shared callback to move on to the next user.
 */
package app.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.usecase.GetDistanceToMeetingPointDrivingUseCase
import app.usecase.GetDistanceToMeetingPointWalkingUseCase
import app.analytics.DependencyContainer
import app.album.photos.MeetingPointPeopleAdapter
import app.album.photos.MeetingPointPeopleAdapter.MeetingPointPerson
import app.util.setDialogOverlay
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

/**
 * meetingPoint and safeZone both default to null, but init rejects the case where both are null,
 * so callers must pass at least one.
 */
class MeetingPointDialog(activity: AppCompatActivity,
                         private val meetingPoint: MeetingPoint? = null,
                         private val safeZone: SafeZone? = null,
                         private val userList: List<User>,
                         private val actionsListener: MeetingPointActions)
    : AppCompatDialog(activity, R.style.SelectWolaDialog) {

    /**
     * Walking-time source, asked first for each user in fetchUserDistance.
     */
    private val userDistanceSource: GetDistanceToMeetingPointWalkingUseCase = DependencyContainer.provideGetDistanceWalkingUseCase()
    /**
     * Driving-time source, reached only through requestDistance after the walking request has
     * ended.
     */
    private val meetingDistanceSource: GetDistanceToMeetingPointDrivingUseCase = DependencyContainer.provideGetDistanceDrivingUseCase()

    private val session: Tracker = DependencyContainer.provideTracker()

    /**
     * Both methods receive the same pair given to the constructor, one of which may be null, and
     * the dialog is already dismissed when they run.
     */
    interface MeetingPointActions {
        fun onGetDirections(meetingPoint: MeetingPoint?, safeZone: SafeZone?)
        fun onEditMeetingPoint(meetingPoint: MeetingPoint?, safeZone: SafeZone?)
    }

    /**
     * Set in onCreate; until then updateUserItem does nothing.
     */
    private var adapter: MeetingPointPeopleAdapter? = null

    init {
        // This check is what keeps every later safeZone!! from failing, since safeZone is only
        // read when meetingPoint is null.
        if (safeZone == null && meetingPoint == null) {
            throw IllegalArgumentException("One parameter or the other has to be non null")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_meeting_point_details)
        val layoutManager = LinearLayoutManager(context)
        val meetingPointLayout = findViewById<LinearLayout>(R.id.lMeetingPointContent)
        val addressTextView = findViewById<TextView>(R.id.tvAddressMeetingPoint)
        // The safe zone name is used only when meetingPoint or its name is null.
        addressTextView?.text = meetingPoint?.name?.string ?: safeZone!!.name.string
        val editMeetingPointBtn = findViewById<Button>(R.id.btnEditMeetingPoint)
        editMeetingPointBtn?.setOnClickListener {
            // Dismisses first, so the listener runs with the dialog already closed.
            dismiss()
            actionsListener.onEditMeetingPoint(meetingPoint, safeZone)
        }
        val getDirectionsBtn = findViewById<Button>(R.id.btnGetDirections)
        getDirectionsBtn?.setOnClickListener {
            dismiss()
            actionsListener.onGetDirections(meetingPoint, safeZone)
        }
        val draggableCard = findViewById<DraggableCard>(R.id.dcCard)
        // Dragging the card away closes the dialog without calling the listener.
        draggableCard?.setPendingAction {
            dismiss()
        }

        // One row per user, in userList order, with no times yet; updateUserItem fills them in
        // later.
        val dataCopy: ArrayList<MeetingPointPerson> = arrayListOf()
        userList.forEach {
            dataCopy.add(
                MeetingPointPerson(
                    user = it,
                    walkingSeconds = null,
                    drivingSeconds = null
                )
            )
        }
        adapter = MeetingPointPeopleAdapter(context, dataCopy)

        val peopleList = findViewById<RecyclerView>(R.id.rvUserList)
        peopleList?.apply {
            this.layoutManager = layoutManager
            // adapter was assigned just above, so the assertion holds here.
            this.adapter = this@MeetingPointDialog.adapter!!
        }
    }

    /**
     * index is local, so each time the dialog starts, the chain of requests begins again from the
     * first user.
     */
    override fun onStart() {
        super.onStart()
        this.window?.setDialogOverlay()

        // Distances are requested one user after another; each finished user moves on to the next.
        var index = 0

        // Each onResult moves index on and requests the next user with this same callback. With
        // three users, the requests go to user 0, then user 1 after the first result, then user 2,
        // and the third result ends the chain.
        val userDistanceCallback = object : ValueCallback<Boolean> {

            override fun onResult(result: Boolean) {

                index++

                if (userList.size > index) {
                    val user = userList[index]
                    fetchUserDistance(user, this)
                }
            }
        }

        // With an empty list, no request is made.
        if (userList.size > 0) {
            fetchUserDistance(userList[index], userDistanceCallback)
        }
    }

    private fun fetchUserDistance(user: User, callback: ValueCallback<Boolean>) {
        val userLocation = user.realtimeInfo?.location
        // A user with no location keeps null times and this function calls callback right away
        // so the next user is requested.
        if (userLocation == null) {
            // A user with no location keeps null times in the list.
            callback.onResult(true)
            return
        }
        userLocation?.let { safeLocation ->
            var walkingSeconds: Long? = null
            // Both callbacks below capture these values. Each one stays null if its own request
            // fails.
            var drivingSeconds: Long? = null

            // Handles the driving result. On success or error it writes whatever times are known
            // and then advances the chain, so one failed user does not stop the users after it.
            val callbackDistance = object : ResultCallback<Long> {

                override fun onError(exception: Throwable) {
                    updateUserItem(user, walkingSeconds, drivingSeconds)
                    callback.onResult(true)
                }

                override fun onSuccess(result: Long) {
                    drivingSeconds = result
                    updateUserItem(user, walkingSeconds, drivingSeconds)
                    callback.onResult(true)
                }
            }

            // Same rule as the title: the meeting point location comes first, and the safe zone
            // center is used only when it is missing.
            val meetingPointLocation = meetingPoint?.location ?: safeZone!!.center

            // The driving distance is requested once the walking one has finished, successfully or not.
            val callbackWalkingDistance = object : ResultCallback<Long> {

                override fun onError(exception: Throwable) {
                    // The location is read again from the user here; the !! assumes it is still
                    // set when the walking request fails.
                    val userLocation = user.realtimeInfo?.location!!
                    requestDistance(userLocation, meetingPointLocation, callbackDistance)
                }

                override fun onSuccess(result: Long) {
                    walkingSeconds = result
                    val userLocation = user.realtimeInfo?.location!!
                    requestDistance(userLocation, meetingPointLocation, callbackDistance)
                }

            }

            // Starts the per-user sequence; the driving request follows from whichever walking
            // callback fires.
            userDistanceSource.executeUseCase(
                GetDistanceToMeetingPointWalkingUseCase.RequestValues(
                    userLocation = safeLocation,
                    meetingPointLocation = meetingPointLocation
                ),
                callbackWalkingDistance
            )
        }
    }

    private fun requestDistance(userLocation: GeoPoint, meetingPointLocation: GeoPoint, callback: ResultCallback<Long>) {
        meetingDistanceSource.executeUseCase(GetDistanceToMeetingPointDrivingUseCase.GetDistanceRequestValues(
            userLocation = userLocation,
            meetingPointLocation = meetingPointLocation
        ), callback)
    }

    /**
     * Rows are matched to users by the adapter; this call is the only way distances reach the
     * list.
     */
    private fun updateUserItem(user: User, walkingSeconds: Long?, drivingSeconds: Long?) {
        adapter?.updateUserItem(user, walkingSeconds, drivingSeconds)
    }
}
