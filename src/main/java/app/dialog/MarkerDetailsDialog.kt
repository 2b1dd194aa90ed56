/*
 * Shows a relationship member's marker details: name, avatar, battery or GPS/signal state, how
 * long ago the position was taken and how far it is from geoPoint. onCreate must run first,
 * because it binds every lateinit view that updateDeviceStatus, showDefaultButtons and the click
 * listeners touch. onCreate then draws the current device status and registers
 * RealtimeInfoListener to redraw it on each update. It also starts two resize animations, the
 * picture one also widening its margin and loading the picture through PictureLoadListener, and
 * runs MarkerDetailsLoader on a background thread to fill the time and distance texts.
 */
package app.dialog

import com.prinora.domain.entity.Msisdn
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.chat.adapter.MarkerIconRenderer
import app.chat.adapter.AvatarRenderer
import app.analytics.DependencyContainer
import app.core.Tracker
import app.image.dimen.getColor
import app.image.dimen.getDimension2
import app.image.dimen.getDrawable
import app.image.dimen.getString2
import app.usecase.ListenRealtimeUserInfoUseCase
import app.usecase.NoOpUseCase
import app.util.postOnMain
import app.util.setDialogOverlay
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RelationshipMember
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard
import com.prinora.maps.component.InternetImageView

/**
 * geoPoint may be null, and then no distance is shown; onSendSmsClick and onGetDirectionsClick run
 * only from button taps.
 */
class MarkerDetailsDialog(
    activity: AppCompatActivity,
    private val relationshipMember: RelationshipMember,
    private val geoPoint: GeoPoint?,
    private val avatar: AvatarRenderer.AvatarState,
    private val realtimeInfoProvider: ListenRealtimeUserInfoUseCase? = null,
    navigator: NoOpUseCase?,
    private val onSendSmsClick: () -> Unit,
    private val onGetDirectionsClick: () -> Unit
) : androidx.appcompat.app.AppCompatDialog(activity, R.style.SelectWolaDialog) {

    companion object{
        private const val DEFAULT_INDEX = 0
    }

    private lateinit var rootLayout: ConstraintLayout

    private lateinit var markerDotView: AppCompatImageView
    private lateinit var infoShadowView: AppCompatImageView
    private lateinit var markerImageView: AppCompatImageView

    private lateinit var userPictureView: InternetImageView

    private lateinit var batteryView: AppCompatImageView

    private lateinit var batteryPercentageText: TextView
    private lateinit var locationAndDistanceText: TextView
    private lateinit var lastLocationTimeAgoText: TextView
    private lateinit var notifyUserButton: Button
    private lateinit var getDirectionsButton: Button
    private lateinit var cancelNotifyButton: Button
    private lateinit var sendSmsButton: Button
    private lateinit var noSignalText1: TextView
    private lateinit var noSignalText2: TextView
    private lateinit var draggableCard: DraggableCard

    /**
     * Internal so the listeners in this package can reach it: RealtimeInfoListener writes
     * deviceStatus into its realtimeInfo, and updateDeviceStatus and MarkerDetailsLoader read from
     * it.
     */
    internal val user = relationshipMember.user
    /**
     * One ConstraintSet is reused by onCreate and by every ResizeAnimation frame; each shown use
     * clones rootLayout first, so no earlier constraints carry over.
     */
    private val constraintSet = ConstraintSet()

    private val appSettings = DependencyContainer.appSettings()
    private val preferences= DependencyContainer.locationClient
    /**
     * Base margin for userPictureView, read from resources in onCreate; the picture animation
     * grows it to twice this value.
     */
    private var markerMargin = 0f
    private val markerIconGenerator: MarkerIconRenderer= DependencyContainer.createPhotoSaver()
    private val appSession: Tracker = DependencyContainer.tracker

    /**
     * Exposed for PictureLoadListener, which loads the member's picture sized by this view's width
     * and height when the animation ends.
     */
    fun getUserPicture() = userPictureView

    /**
     * Restores the default pair (notify and directions) and hides the no-signal banner; the cancel
     * button calls this.
     */
    fun showDefaultButtons(){
        sendSmsButton.visibility = View.GONE
        cancelNotifyButton.visibility = View.GONE
        noSignalText1.visibility = View.GONE
        noSignalText2.visibility = View.GONE
        notifyUserButton.visibility = View.VISIBLE
        getDirectionsButton.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun updateDeviceStatus() {
        // While the user has no realtimeInfo or deviceStatus nothing is redrawn, and the views
        // keep whatever they showed last.
        val deviceStatus = user.realtimeInfo?.deviceStatus ?: return
        // The shadow is hidden on every call and shown again only for missing GPS/signal or zero
        // battery, so a recovered device loses its warning overlay.
        infoShadowView.visibility = View.GONE

        // GPS off takes precedence: with GPS off and no signal the text is the GPS message. This
        // branch hides the battery icon and leaves the directions button as it was.
        if (!deviceStatus.gpsEnabled || deviceStatus.signal == DeviceStatus.SignalType.NO_SIGNAL) {
            infoShadowView.visibility = View.VISIBLE
            infoShadowView.setImageResource(R.drawable.ic_marker_without_signal)

            batteryPercentageText.setTextColor(getColor(R.color.warning))
            batteryView.visibility = View.GONE
            batteryPercentageText.text = if (!deviceStatus.gpsEnabled)
                getString2(R.string.marker_dialog_gps_no_active)
            else getString2(R.string.marker_dialog_no_signal)

            // A visible SMS button means the notify banner is open, so the notify button is not
            // brought back over it.
            if(sendSmsButton.visibility != View.VISIBLE) {
                notifyUserButton.visibility = View.VISIBLE
            }
            return
        }

        // Healthy device: the whole notify and no-signal banner is hidden, so a banner opened
        // earlier closes once GPS and signal return.
        sendSmsButton.visibility = View.GONE
        notifyUserButton.visibility = View.GONE
        cancelNotifyButton.visibility = View.GONE
        batteryView.visibility = View.VISIBLE
        noSignalText1.visibility = View.GONE
        noSignalText2.visibility = View.GONE

        // Each downTo range includes both ends and the first match wins, so 80 maps to
        // ic_battery_100, 50 to ic_battery_80, 20 to ic_battery_50 and 0 to 19 to ic_battery_20; a
        // level outside 0 to 100 matches nothing and keeps the previous icon.
        val level = deviceStatus.battery.level
        when {
            level in 100 downTo 80 -> {
                batteryView.setImageResource(R.drawable.ic_battery_100)
            }
            level in 80 downTo 50 -> {
                batteryView.setImageResource(R.drawable.ic_battery_80)

            }
            level in 50 downTo 20 -> {
                batteryView.setImageResource(R.drawable.ic_battery_50)
            }
            level in 20 downTo 0 -> {
                batteryView.setImageResource(R.drawable.ic_battery_20)
            }
        }

        // Zero battery shows the warning text and overlay instead of a percentage (its icon is
        // ic_battery_20); any other level is printed, e.g. 45 becomes "45%".
        if (level == 0) {
            batteryPercentageText.setTextColor(getColor(R.color.warning))

            batteryPercentageText.text = getString2(R.string.marker_dialog_no_battery)

            infoShadowView.visibility = View.VISIBLE
            infoShadowView.setImageResource(R.drawable.ic_marker_without_battery)
        } else {
            batteryPercentageText.setTextColor(getColor(R.color.text_color_normal))
            batteryPercentageText.text = "$level%"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_marker_details)

        // Only the username view is optional through the safe call; every other lookup uses !!, so
        // a missing id throws and the dialog fails to open.
        findViewById<TextView>(R.id.tvUsername)?.text = user.username
        draggableCard      = findViewById(R.id.dcCard)!!
        markerDotView      = findViewById(R.id.ivMarkerDot)!!
        infoShadowView     = findViewById(R.id.ivInfoShadow)!!
        markerImageView    = findViewById(R.id.ivMarkerImage)!!
        userPictureView    = findViewById(R.id.ivUserPicture)!!
        batteryPercentageText = findViewById(R.id.tvBatteryPercentage)!!
        locationAndDistanceText= findViewById(R.id.tvLocationAndDistance)!!
        lastLocationTimeAgoText= findViewById(R.id.tvLastLocationTimeAgo)!!
        batteryView        = findViewById(R.id.ivBattery)!!
        rootLayout         = findViewById(R.id.clRoot)!!
        notifyUserButton   = findViewById(R.id.btnNotifyUser)!!
        getDirectionsButton = findViewById(R.id.btnGetDirections)!!
        cancelNotifyButton = findViewById(R.id.btnCancelNotify)!!
        sendSmsButton      = findViewById(R.id.btnSendSms)!!
        noSignalText1      = findViewById(R.id.tvNoSignal1)!!
        noSignalText2      = findViewById(R.id.tvNoSignal2)!!

        markerIconGenerator.colorIndex= relationshipMember.color.value

        draggableCard.setPendingAction { dismiss() }

        // Registered after all views are bound; the listener posts its redraw to the main looper,
        // so the redraw runs only after onCreate has returned.
        realtimeInfoProvider?.addListener(Msisdn(user.msisdn), RealtimeInfoListener(this))

        // The index passed to each NoSignalBannerClickListener selects its action, so it must
        // match the button it is attached to.
        notifyUserButton  .setOnClickListener(NoSignalBannerClickListener(0, this))
        getDirectionsButton .setOnClickListener(NoSignalBannerClickListener(1, this))
        cancelNotifyButton.setOnClickListener(NoSignalBannerClickListener(2, this))
        sendSmsButton     .setOnClickListener(NoSignalBannerClickListener(3, this))

        markerDotView.setImageBitmap(markerIconGenerator.createDotIcon())
        val userBitmap = avatar.image
        val detailsDrawable = getDrawable(R.mipmap.ic_details_marker)
        userPictureView.setImageBitmap(userBitmap)
        markerImageView.setImageDrawable(detailsDrawable)

        markerImageView.scaleType =ImageView.ScaleType.FIT_CENTER
        userPictureView.scaleType =ImageView.ScaleType.FIT_CENTER

        // Both animations wait 300 ms and then double their view's size over 300 ms; only the
        // picture one also grows the margin and triggers the picture load at its end.
        ResizeAnimation(markerImageView, false).let {
            it.duration    = 300
            it.startOffset = 300
            markerImageView.startAnimation(it)
        }
        ResizeAnimation(userPictureView, true).let {
            it.duration    = 300
            it.startOffset = 300
            it.setAnimationListener(PictureLoadListener(this))
            userPictureView.startAnimation(it)
        }

        // Assigned after startAnimation, but ResizeAnimation reads it only while drawing, after
        // onCreate returns, so the value is in place before its first use; the base margin is
        // applied here before any frame.
        markerMargin = getDimension2(R.dimen.marker_details_margin_between_background)
        constraintSet.clone(rootLayout)
        constraintSet.setMargin(userPictureView.id, 3, markerMargin.toInt())
        constraintSet.applyTo(rootLayout)
        rootLayout.setConstraintSet(null)
        rootLayout.requestLayout()

        // Draws the status already stored on user before any realtime update arrives.
        updateDeviceStatus()

        // Time and distance are computed on a plain background thread, and MarkerDetailsLoader
        // posts the texts back to the main thread.
        Thread(MarkerDetailsLoader(this)).start()
    }

    override fun onStart() {
        super.onStart()
        window?.setDialogOverlay()
    }

    /**
     * Inner so that each frame can read markerMargin, constraintSet and rootLayout. The target's
     * layout params must be ConstraintLayout.LayoutParams, or the cast throws.
     */
    inner class ResizeAnimation constructor(
        private val targetView: View,
        private val updateConstraints: Boolean = false
    ) : Animation() {

        private var startWidth   = 0
        private var startHeight  = 0

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
            // Size grows linearly from the size captured in initialize to twice that size: a 40 px
            // view is 60 px at 0.5 and 80 px at 1.0.
            layoutParams.height = (startHeight + startHeight * interpolatedTime).toInt()
            layoutParams.width  = (startWidth  + startWidth  * interpolatedTime).toInt()
            targetView.layoutParams = layoutParams
            if (updateConstraints) {
                // The margin scales by the same factor, from markerMargin at 0 to twice that at 1;
                // cloning rootLayout on every frame picks up the size just assigned, so applyTo
                // keeps it.
                val newMargin = (markerMargin + markerMargin * interpolatedTime).toInt()
                constraintSet.clone(rootLayout)
                constraintSet.setMargin(userPictureView.id, 3, newMargin)
                constraintSet.applyTo(rootLayout)
                rootLayout.setConstraintSet(null)
                rootLayout.requestLayout()
            }
        }
        override fun willChangeBounds() = true
        override fun initialize(w:Int,h:Int,ow:Int,oh:Int) {
            super.initialize(w,h,ow,oh)
            // w and h are the view's size when the animation is initialized and serve as the base
            // for every frame.
            startWidth  = w
            startHeight = h
        }
    }

    /**
     * 0 notify: shows the no-signal banner with the SMS and cancel buttons; 1 directions; 2 cancel:
     * back to the default buttons; 3 SMS.
     */
    private class NoSignalBannerClickListener(val which: Int, val dialog: MarkerDetailsDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Case 0 only changes visibility, cases 1 and 3 hand off to the constructor callbacks,
            // and any other value does nothing.
            when (which) {
                0 -> with(dialog) {
                    notifyUserButton.visibility = View.GONE
                    getDirectionsButton.visibility = View.GONE
                    noSignalText1.visibility = View.VISIBLE
                    noSignalText2.visibility = View.VISIBLE
                    sendSmsButton.visibility = View.VISIBLE
                    cancelNotifyButton.visibility = View.VISIBLE
                }
                1 -> dialog.onGetDirectionsClick()
                2 -> dialog.showDefaultButtons()
                3 -> dialog.onSendSmsClick()
            }
        }
    }

    /**
     * Off the main thread: how long ago the member's position was taken, and how far it is from
     * geoPoint; the texts are set on the main thread. Without a position both stay as they are.
     */
    private class MarkerDetailsLoader(val dialog: MarkerDetailsDialog) : Runnable {
        override fun run() {
            val location = dialog.user.realtimeInfo?.location ?: return
            val timeAgo = DependencyContainer.timeFormatter.formatAgo(location.locationUpdateAt)
            val distance = dialog.geoPoint?.let {
                // distanceBetween writes meters into index 0; dividing by 1000 gives kilometres,
                // e.g. 2500 m is passed to the string as 2.5.
                val meters = FloatArray(1)
                Location.distanceBetween(it.latitude, it.longitude, location.latitude, location.longitude, meters)
                dialog.context.getString(R.string.marker_dialog_distance_km, meters[0] / 1000f)
            }
            // The time-ago text is always replaced here, while the distance text changes only when
            // geoPoint was non-null.
            postOnMain {
                dialog.lastLocationTimeAgoText.text = timeAgo
                distance?.let { dialog.locationAndDistanceText.text = it }
            }
        }
    }
}
