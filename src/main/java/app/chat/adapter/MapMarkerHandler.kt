package app.chat.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.RemoteException
import app.analytics.DependencyContainer
import app.core.ThreadExecutors
import app.core.Tracker
import app.core2.TimeFormatter
import app.externalevents.GuardedRunnable
import app.image.dimen.getBitmap
import app.image.dimen.getDrawable
import app.ui.screens.PhotosView.HomeTab
import app.usecase.GetLastKnownRealtimeInfoUseCase
import app.usecase.ListenRealtimeUserInfoUseCase
import app.util.dpToPxInt
import app.util.lockWithManualRelease
import app.util.toLatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.prinora.domain.entity.Msisdn
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.helper.LifecycleActiveQueue
import java.util.concurrent.Semaphore

/**
 * Marker for one member, user, meeting point or safe zone. Moves and deletion are posted to a
 * background thread under updateLock, so they run one at a time.
 */
class MapMarkerHandler @JvmOverloads constructor(
  activeQueue: LifecycleActiveQueue,
  index: Int,
  user: RelationshipMember? = null,
  inputUser: User? = null,
  eventsListener: MarkerEventListener? = null,
  internalMapProvider: GoogleMap? = null,
  viewType: HomeTab = HomeTab.HOME,
  meetingPoint: MeetingPoint? = null,
  safeZone: SafeZone? = null,
  positionListener: LocationListener? = null,
  colorIndex: Int = 0
) {
  val activeQueue: LifecycleActiveQueue
  val mapDataSource: GetLastKnownRealtimeInfoUseCase
  val markerRenderer: MarkerIconRenderer
  val clock: TimeFormatter
  val userRealtimeSource: ListenRealtimeUserInfoUseCase
  val markerLoader: AvatarRenderer
  val logger: Tracker
  val executor: ThreadExecutors
  val delayedUpdateTask: Runnable
  /**
   * One permit, shared by the move and delete jobs so they never overlap for this marker.
   */
  val updateLock: Semaphore
  private val handler: Handler
  var marker: Marker? = null
  var accuracyCircle: Circle? = null
  var markerBitmap: Bitmap? = null
  val member: RelationshipMember?
  val user: User?
  var mapProvider: GoogleMap? = null
  var safeZone: SafeZone? = null
  /**
   * Keyed by id, so sending a relationship again replaces the stored entry instead of adding a
   * duplicate.
   */
  val relationships = HashMap<RelationshipId, Relationship>()
  val meetingPoint: MeetingPoint?
  var viewType: HomeTab
  var callback: MarkerEventListener?
  var startTime: Long? = null
  var endTime: Long? = null
  var active = false
  var liveRelationship: LiveRelationship? = null
  private val imageCallback: MarkerImageCallback
  var positionListener: LocationListener?
  var notificationCount = 0
  /** Redraws the marker's icon with the user's current device status, off the main thread. */
  fun updateDeviceStatus() = executor.postToBackground(RefreshDeviceIcon(this))

  /**
   * The count also sets the renderer's border width, and the icon is redrawn off the main thread.
   */
  fun updateNotificationCount(notificationCount: Int) {
    this.notificationCount = notificationCount
    markerRenderer.borderWidth = notificationCount
    executor.postToBackground(RefreshDeviceIcon(this))
  }
  /*
   * Update the relationship this marker represents and sustain variables related to the marker's live status.
   * @param relationship The relationship to update.
   */
  fun updateRelationship(relationship: Relationship) {
    // Stored even when not live, so loadMarkerImage and the notification count still see it.
    relationships[relationship.id] = relationship
    val wola = relationship.wola
    if (wola != null && wola.isActive) {
      // Update start and end time, and don't allow them to shrink.
      val started = wola.started
      val finishTo = wola.finishTo
      // The first live relationship sets the window as it is.
      if (startTime == null || endTime == null) {
        startTime = started
        endTime = finishTo
      } else if (finishTo != null) {
        val now = clock.currentMillis()
        // The now terms cancel, so this is finishTo > endTime. With endTime 600000 and finishTo
        // 900000, both bounds are replaced; a finishTo of 500000 is ignored, so the window never
        // shrinks.
        if (finishTo - now > endTime!! - now) {
          startTime = started
          endTime = finishTo
        }
      }
    }
  }

  /**
   * No relationships: avatar from the user alone, or nothing if user is null. One: that
   * relationship. More: a list of all of them.
   */
  fun loadMarkerImage(callback: AvatarRenderer.AvatarCallback) {
    if (relationships.size == 0 && user != null) {
      markerLoader.updateAvatar(user, null, null, liveRelationship, null, 0, callback)
    } else if (relationships.size == 1) {
      val relationship = relationships.values.iterator().next()
      markerLoader.updateAvatar(user, relationship, null, liveRelationship, null, 0, callback)
    } else if (relationships.size > 1) {
      markerLoader.updateAvatar(user, null, ArrayList(relationships.values), liveRelationship, null, 0, callback)
    }
  }

  /*
   * Update the geopoint this marker represents.
   * @param latLng The LatLng position.
   * @param id The id of the user or safe zone shown by this marker.
   */
  fun updateLocation(latLng: LatLng, id: String) {
    // Runs under updateLock on a background thread, so it never overlaps a delete of this marker.
    executor.postToBackground { lockWithManualRelease(updateLock, MarkerMoveHandler(MoveContext(this@MapMarkerHandler, id, latLng))) }
  }
  /*
   * Stop receiving real time updates.
   */
  fun stopRealtimeUpdates() {
    // Stop receiving real time position updates here.
    userRealtimeSource.removeListener(Msisdn(user!!.msisdn))
  }

  /**
   * Stop displaying this marker and cleanup resources it may hold.
   */
  fun removeMapMarker() {
    logger.logMessage(TAG, "Remove map marker")
    active = false
    // Drops a pending scheduled update so it cannot fire after removal.
    handler.removeCallbacks(delayedUpdateTask)
    // Takes the same lock as moves, so it waits for a move that is already running.
    executor.postToBackground { lockWithManualRelease(updateLock, MarkerDeleteHandler(this@MapMarkerHandler)) }
  }

  /*
   * Toggle marker visibility.
   * @param visible Whether the marker should be visible on screen.
   */
  fun setMarkerVisible(visible: Boolean) {
    logger.logMessage(TAG, "Change value to $visible")
    if (marker != null) {
      try {
        marker!!.setVisible(visible)
      } catch (e: RemoteException) {
        // Map RemoteException is rethrown unchecked, so callers need no checked handler.
        throw RuntimeRemoteException(e)
      }
    }
    if (accuracyCircle != null) {
      try {
        accuracyCircle!!.isVisible = visible
      } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
      }
    }
  }

  /*
   * Create the map marker for the first time or force refresh.
   */
  fun startLocationUpdates() {
    logger.logMessage(TAG, "Starting location with viewType " + viewType.name)
    active = true
    // Set before loadMarkerImage so the first load below sees it.
    markerLoader.forceReload = true

    // Loading marker image for the first time.
    loadMarkerImage(imageCallback)
    // Start receiving real time location updates here.
    userRealtimeSource.addListener(Msisdn(user!!.msisdn), RealtimeInfoListener(this))
  }

  /*
   * Show the given safe zone with this marker and move the marker to its center.
   * @param updatedSafeZone The safe zone to show.
   */
  fun updateSafeZone(updatedSafeZone: SafeZone) {
    safeZone = updatedSafeZone
    active = true
    // The marker goes to the zone centre, and the id passed is the zone id, not a user id.
    updateLocation(updatedSafeZone.center.toLatLng(), updatedSafeZone.safeZoneId.value)
  }

  interface MarkerEventListener {
    fun onMarkerEvent(markerId: String, event: String)
    fun onMemberSelected(userId: String, relationshipId: RelationshipId?)
  }

  interface LocationListener {
    fun onPositionUpdate(userId: String, latitude: Double, longitude: Double) = onUserLocationChanged(userId, latitude, longitude)

    fun onUserLocationChanged(userId: String, lat: Double, lng: Double) = onUserLocationChanged(com.prinora.domain.entity.UserId(userId), lat, lng)

    fun onUserLocationChanged(userId: com.prinora.domain.entity.UserId, lat: Double, lng: Double) {}
  }

  companion object {
    private const val TAG = "MapMarkerHandler"

    /*
     * Creates the marker bitmap that will be shown on the map.
     * Markers of users without signal, without GPS or with a low battery get an indicator.
     * @param handler The handler whose marker is drawn.
     * @return A composite bitmap containing the marker and the dot below it.
     */
    fun createMarkerBitmap(handler: MapMarkerHandler): Bitmap {
      // Meeting points and safe zones get a fixed icon with no avatar or status indicator.
      return if (handler.meetingPoint != null || handler.safeZone != null) {
        handler.markerRenderer.createMeetingPointIcon()
      } else {
        // Load map pin bitmap.
        val status = handler.user?.realtimeInfo?.deviceStatus
        val topMargin = dpToPxInt(10)
        val circleBitmap = handler.markerRenderer.createDotIcon()
        val bitmap = handler.markerRenderer.avatarState.image
        val pin: Drawable = getDrawable(R.mipmap.ic_details_marker)
        val pinBitmap = Bitmap.createBitmap(pin.intrinsicWidth, pin.intrinsicHeight,
            Bitmap.Config.ARGB_8888)
        val pinCanvas = Canvas(pinBitmap)
        pin.setBounds(0, 0, pin.intrinsicWidth, pin.intrinsicHeight)
        pin.draw(pinCanvas)
        val topOffsetAvatar = dpToPxInt(2)
        // Centres the avatar horizontally in the pin, and reuses the same value as the top offset,
        // raised by 2dp. With a 60px pin and a 40px avatar, the left edge is at 10.
        val topPin: Float = pinCanvas.width.toFloat() / 2f - bitmap.width.toFloat() / 2
        val pinRect = RectF(topPin, topPin - topOffsetAvatar, topPin + bitmap.width.toFloat(), topPin + bitmap.height.toFloat() - topOffsetAvatar)
        pinCanvas.drawBitmap(bitmap, null, pinRect, null)
        // No signal or GPS off takes priority over low battery, so at most one indicator is drawn.
        if (status != null) {
          if (status.signal == DeviceStatus.SignalType.NO_SIGNAL || !status.gpsEnabled) {
            val signal = getBitmap(R.drawable.ic_marker_without_signal)
            handler.markerRenderer.drawAvatarInCircle(signal, pinCanvas, pinRect)
          } else if (status.battery.level < 20) {
            val battery = getBitmap(R.drawable.ic_marker_without_battery)
            handler.markerRenderer.drawAvatarInCircle(battery, pinCanvas, pinRect)
          }
        }
        val topMarginBetweenCircle = handler.markerRenderer.context.resources.getDimensionPixelOffset(R.dimen.marker_details_margin_between_dot)
        val w = pinBitmap.width
        val h = pinBitmap.height + circleBitmap.height + topMarginBetweenCircle
        val finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        // Centres the dot horizontally, a margin below the pin's height.
        canvas.drawBitmap(circleBitmap, (pinBitmap.width / 2 - circleBitmap.width / 2).toFloat(),
            (pinBitmap.height + topMarginBetweenCircle).toFloat(), null)
        canvas.drawBitmap(pinBitmap, 0f, topMargin.toFloat(), null)
        // Only finalBitmap is returned, so the intermediate bitmaps are recycled once they have
        // been drawn into it.
        circleBitmap.recycle()
        pinBitmap.recycle()
        finalBitmap
      }
    }

    /**
     * Schedules the next update for this marker after 1/360 of its live duration.
     */
    fun scheduleNextUpdate(handler: MapMarkerHandler) {
      // The delay is 1/360 of the live window. A 3600000 ms window gives 10000 ms; a window under
      // 360 ms gives 0. Without both times, nothing is scheduled.
      val endTime = handler.endTime
      val startTime = handler.startTime
      val liveTime: Long? = if (endTime != null && startTime != null) {
        val liveTime = (endTime - startTime)
        liveTime / 360
      } else {
        null
      }
      if (liveTime != null) {
        handler.handler.postDelayed(handler.delayedUpdateTask, liveTime)
      }
    }
  }

  init {
    this.activeQueue = activeQueue
    mapDataSource = GetLastKnownRealtimeInfoUseCase(DependencyContainer.userService)
    // Wired before first use by the position lookup.
    DependencyContainer.wireTask(mapDataSource)
    markerRenderer = DependencyContainer.createPhotoSaver()
    markerRenderer.colorIndex = colorIndex
    clock = DependencyContainer.timeFormatter
    userRealtimeSource = DependencyContainer.listenRealtimeUserInfoUseCase()
    markerLoader = DependencyContainer.createSyncHelper()
    logger = DependencyContainer.tracker
    executor = DependencyContainer.appExecutor
    // Bound to the looper of the constructing thread, so delayed updates run on that thread.
    handler = Handler()
    delayedUpdateTask = GuardedRunnable(RelationshipUpdater(this, colorIndex, inputUser, user))
    updateLock = Semaphore(1)
    mapProvider = internalMapProvider
    this.viewType = viewType
    callback = eventsListener
    member = user
    // An explicit inputUser wins over the member's user. If both are null, user stays null, and
    // startLocationUpdates and stopRealtimeUpdates then throw.
    this.user = inputUser ?: user?.user

    this.meetingPoint = meetingPoint
    imageCallback = MarkerImageCallback(this)
    this.positionListener = positionListener
  }
}
