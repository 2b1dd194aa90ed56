/*
 * Checks the device's location against each safe zone, drives one state machine per zone, and
 * sends inside/outside results over the network while also registering the zones as Android
 * geofences. Zone lists arrive through the LiveData observer, location fixes from a passive
 * location listener, and login changes from the event bus. Each of these posts its work to one
 * HandlerThread, where GeofenceState is read and changed. Each zone's State joins its
 * SafeZoneStateMachine to the use cases that send and store results, and backs off exponentially
 * after failures. start() must run first, because every path posts to mHandler, which start()
 * creates.
 */
package app.billing

import android.app.PendingIntent
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.Observer
import app.component.AppComponent
import app.core.ThreadExecutors
import app.core.Tracker
import app.image.loader.ResultCallback as UseCaseCallback
import app.core2.EventBus
import app.livedata.LiveRepositoryState
import app.livedata.SafeZonesRepository
import app.realtime.LocationModule
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.NotifySafeZoneUseCase
import app.usecase.UpdateSafeZoneLocalStateUseCase
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.prinora.domain.DidLogInEvent
import com.prinora.domain.DidLogOutEvent
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneLocalState
import com.prinora.domain.entity.SafeZoneStateMachine
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.maps.WolaMapsApplication
import java.util.HashMap
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Receives repository updates as an Observer, and keeps everything tied to a single instance, its
 * handler and its state.
 */
class GeofenceManagerImpl(

	val tracker: Tracker,
	private val eventHelper: EventBus,
	private val locationModule: LocationModule,
	private val appExecutor: ThreadExecutors,
	val safeZonesLiveRepository: SafeZonesRepository,
	private val checkIfIsLoggedUseCase: CheckIfIsLoggedUseCase,
	private val updateSafeZoneLocalStateUseCase: UpdateSafeZoneLocalStateUseCase

) : Observer<LiveRepositoryState<*>> {

	/**
	 * Both shared use cases get a callback poster in initialize(). The update use case is also
	 * handed to every zone State.
	 */
	private val useCases = listOf(checkIfIsLoggedUseCase, updateSafeZoneLocalStateUseCase)

	/**
	 * Assigned in initialize(). Calling refreshGeofences before start() throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var mGeofencingClient: GeofencingClient
	lateinit var mGeofencePendingIntent: PendingIntent

	// off-thread meat
	val state = GeofenceState()
	private val mState get() = state
	/**
	 * initialize() checks whether this field is initialized, so a second start() call does
	 * nothing.
	 */
	private lateinit var mHandlerThread: HandlerThread
	lateinit var mHandler: Handler

	// handle livedata update ---
	override fun onChanged(state: LiveRepositoryState<*>) {
		// A null data list returns without posting, so the current zones and their states stay as
		// they are.
		val newSafeZones = state.data as List<SafeZoneWithLocalState>? ?: return
		mHandler.post(RestartMonitoringRunnable(this, newSafeZones))
	}

	fun updateZones(
		state: GeofenceState,
		newLocation: GeoPoint,
		allowSkipRepeated: Boolean
	) {
		// A fix with an accuracy radius above 100 (for example 150) returns before lastLocation is
		// stored. The next repeat check therefore still compares against the last accepted fix.
		if (newLocation.radius > 100) {
			tracker.log(TAG, "Ignoring gps position with radius (${newLocation.radius} bigger than max zone size!")
			return
		}
		// UpdateRunnable passes true. RestartMonitoringRunnable passes false, so the same last
		// location is checked again against a new zone list.
		if (allowSkipRepeated) {
			if (state.lastLocation == newLocation) {
				tracker.log(TAG, "Ignoring repeated gps location $newLocation")
				return
			}
		}
		state.lastLocation = newLocation
		val safeZones = state.safeZones ?: return

		// Zones are keyed by id; if two zones share an id, the last one in the list wins.
		val newZones = safeZones.associateByTo(HashMap<SafeZoneId, SafeZoneWithLocalState>()) { it.safeZone.safeZoneId }

		// clear zones that were removed
		val iterator = state.zoneStates.iterator()
		while (iterator.hasNext()) {
			val entry = iterator.next()
			// Removed zones clear their own use cases before the entry is dropped from the map.
			if (!newZones.containsKey(entry.key)) {
				entry.value.notifySafeZoneUseCase.clear()
				// This is a reference comparison. The shared use case stays attached because other
				// zones still hold it.
				if (entry.value.updateSafeZoneLocalStateUseCase !== updateSafeZoneLocalStateUseCase)
					entry.value.updateSafeZoneLocalStateUseCase.clear()
				iterator.remove()
			}
		}

		// update / add other zones
		for (entry in state.zoneStates.entries) {
			val zoneId = entry.key
			val zoneState = entry.value

			// An existing zone keeps its state machine and use cases; only its data is replaced.
			// Sends and backoff already in progress therefore carry on.
			newZones[zoneId]?.let { updatedData -> zoneState.original = updatedData }
		}

		for (entry in newZones.entries) {
			val zoneId = entry.key
			val newZone = entry.value
			if (!state.zoneStates.containsKey(zoneId))
				// A new zone starts its state machine from the local state stored with the zone.
				state.zoneStates[zoneId] = State(
					newZone,
					SafeZoneStateMachine(
						zoneId,
						newZone.localState
					),
					NotifySafeZoneUseCase(updateSafeZoneLocalStateUseCase.safeZoneController).also {
						it.appExecutor = appExecutor
						it.tracker = tracker
						it.attach(CallbackPosterImpl(this@GeofenceManagerImpl, it))
					},
					updateSafeZoneLocalStateUseCase
				).also {
					// Links the machine back to this State, so its sending transitions call
					// startSendingInside/startSendingOutside.
					it.sm.networkActions = it
					// resume sends that were still pending when the zone state was stored
					when (it.sm.state) {
						SafeZoneLocalState.Kind.SendingInside -> it.sm.eventInside()
						SafeZoneLocalState.Kind.SendingOutside -> it.sm.eventOutside()
						else -> {
						}
					}
				}
		}

		// check
		var changeCounter = 0
		for (zoneState in state.zoneStates.values) {
			val safeZone = zoneState.original.safeZone
			val center = safeZone.center

			fun haversineMeters(
				point1: GeoPoint,
				point2: GeoPoint
			): Double {
				// earth radius in meters
				val R: Double = 6378137.0

				// The haversine formula: a is the squared half chord, and c is the angular
				// distance in radians. For example, a latitude difference of 0.001° is
				// 0.0000174533 rad, which times R gives about 111 m.
				val latDistance: Double = Math.toRadians(point2.latitude - point1.latitude)
				val lonDistance: Double = Math.toRadians(point2.longitude - point1.longitude)
				val a = sin(latDistance / 2) * sin(latDistance / 2) + (cos(
					Math.toRadians(
						point1.latitude
					)
				) * cos(Math.toRadians(point2.latitude.toDouble())) * sin(lonDistance / 2) * sin(
					lonDistance / 2
				))
				val c = 2 * atan2(sqrt(a), sqrt(1 - a))
				return R * c // meters
			}

			val distance = haversineMeters(newLocation, center)
			// The comparison is strict, so a point exactly on the radius counts as outside.
			val isInside = distance < safeZone.radius.value

			val phase = zoneState.sm.state
			if (isInside) {
				zoneState.sm.eventInside()
			} else {
				zoneState.sm.eventOutside()
			}

			// Only actual phase changes are counted; an event can leave the machine in the same
			// state.
			if (zoneState.sm.state != phase) {
				changeCounter += 1
			}
		}
		tracker.log(TAG, "Checked ${safeZones.size} zones against $newLocation, did have $changeCounter state changes")
	}

	fun refreshGeofences(state: GeofenceState) {
		tracker.log(TAG, "Refreshing android geofences from ${state.safeZones?.size}")

		// Removes every fence registered with this intent before re-adding, so zones that are gone
		// also vanish from Android.
		mGeofencingClient.removeGeofences(mGeofencePendingIntent)
		val fences = state.safeZones?.map { safeZone ->
			val zoneId = safeZone.safeZone.safeZoneId.value
			val center = safeZone.safeZone.center
			Geofence.Builder()
				.setRequestId(zoneId)
				.setCircularRegion(
					center.latitude.toDouble(),
					center.longitude.toDouble(),
					safeZone.safeZone.radius.value.toFloat()
				)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
				.build()
		} ?: emptyList()

		// When safeZones is null or empty, the call above has removed all fences and nothing is
		// added back.
		if (fences.isNotEmpty()) {
			tracker.log(TAG, "Adding ${fences.size} to Android")
			try {
				val request = GeofencingRequest.Builder()
					.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_EXIT)
					.addGeofences(fences)
					.build()
				mGeofencingClient.addGeofences(request, mGeofencePendingIntent)
			} catch (ex: SecurityException) {
				tracker.logError(
					Tracker.LogLevel.ERROR,
					"Can't add geofences due to security!",
					ex,
					TAG
				)
			}
		}
	}

	// handle start --------------
	@Synchronized
	fun start() {
		initialize()
	}

	private fun initialize() {
		if (::mHandlerThread.isInitialized) {
			tracker.log(TAG, "Ignoring repeated start() call, already running")
			return
		}

		tracker.log(TAG, "Initializing geofence handler thread")
		val application = WolaMapsApplication.instance
		mGeofencingClient = LocationServices.getGeofencingClient(application)
		// Runs on the calling thread, before the handler thread exists.
		GeofenceRegisterTask(this).run()

		mHandlerThread = HandlerThread(TAG)
			.also {
				it.start()
			}
		mHandler = Handler(mHandlerThread.looper)
			.also {
				it.post(StartMonitoringRunnable(this))
			}

		// Callbacks for the shared use cases are routed through this manager.
		useCases.forEach { useCase -> useCase.attach(CallbackPosterImpl(this, useCase)) }

		registerEventListeners()
	}

	fun registerEventListeners() {
		// Both subscriptions post to mHandler, so login state is only changed on the handler
		// thread.
		eventHelper.subscribe(
			this,
			DidLogInEvent::class.java.simpleName
		) { _: DidLogInEvent -> mHandler.post { onLoggedChanged(true) } }
		eventHelper.subscribe(
			this,
			DidLogOutEvent::class.java.simpleName
		) { _: DidLogOutEvent -> mHandler.post { onLoggedChanged(false) } }
		// Only a logged-in result posts. A logged-out result needs nothing, since isLogged starts
		// as false.
		checkIfIsLoggedUseCase { isLogged ->
			if (isLogged) {
				mHandler.post { onLoggedChanged(true) }
			}
		}
	}

	class GeofenceState {
		var isLogged: Boolean = false

		var safeZones: List<SafeZoneWithLocalState>? = null
		var lastLocation: GeoPoint? = null
		/**
		 * Keyed by zone id, and changed only by updateZones.
		 */
		val zoneStates: MutableMap<SafeZoneId, State> = HashMap()
	}

	data class State(
		var original: SafeZoneWithLocalState,
		val sm: SafeZoneStateMachine,
		val notifySafeZoneUseCase: NotifySafeZoneUseCase,
		val updateSafeZoneLocalStateUseCase: UpdateSafeZoneLocalStateUseCase,
		private var isSendingInside: Boolean = false,
		private var isSendingOutside: Boolean = false,
		private var errorCount: Int = 0,
		private var retryTimestamp: Long = 0L
	) : SafeZoneStateMachine.NetworkActions {

		/**
		 * Clears the in-flight flags and the backoff before telling the machine the send
		 * succeeded.
		 */
		private fun onNetworkSuccess() {
			isSendingOutside = false
			isSendingInside = false
			errorCount = 0
			retryTimestamp = 0L
			sm.eventNetworkSuccess(WolaMapsApplication.theTracker)
		}

		override fun startSendingInside(state: SafeZoneStateMachine) {
			// Skipped while a send of the same kind is still in flight.
			if (!isSendingInside) sendState(SafeZoneLocalState.Kind.Inside, "Failed sending inside for ${original.safeZone.safeZoneId}")
		}

		override fun startSendingOutside(state: SafeZoneStateMachine) {
			if (!isSendingOutside) sendState(SafeZoneLocalState.Kind.Outside, "Failed sending outside for ${original.safeZone.safeZoneId}")
		}

		fun sendState(state: SafeZoneLocalState.Kind, errorMessage: String) {
			// rate limit networking
			val newTimestamp = System.currentTimeMillis()
			// retryTimestamp starts at 0, so the first send always goes out. After failures the
			// wait is 2^(errorCount-1) seconds: 1 s after one failure, 4 s after three, and at
			// most 128 s once errorCount reaches 8.
			if (retryTimestamp < newTimestamp) {
				// Both flags are reassigned, so starting one kind clears the other. An outside
				// send can therefore start while an inside send is still outstanding.
				isSendingInside = state == SafeZoneLocalState.Kind.Inside
				isSendingOutside = state == SafeZoneLocalState.Kind.Outside
				WolaMapsApplication.theTracker.log(
					TAG,
					"Sending $state for ${original.safeZone.safeZoneId}"
				)

				notifySafeZoneUseCase.execute(
					NotifySafeZoneUseCase.RequestValues(original.safeZone.safeZoneId, state),
					object : UseCaseCallback<Unit> {
						override fun onError(exception: Throwable) {
							WolaMapsApplication.theTracker.logError(Tracker.LogLevel.ERROR, errorMessage, exception, TAG)
							// exponential backoff, the exponent stops growing after 8 failures
							if (errorCount < 8) {
								errorCount++
							}
							val now = System.currentTimeMillis()
							retryTimestamp = 2f.pow(errorCount - 1).toInt() * 1000L + now
							isSendingOutside = false
							isSendingInside = false
						}

						override fun onSuccess(response: Unit) {
							WolaMapsApplication.theTracker.log(
								TAG,
								"${original.safeZone.safeZoneId} success for $state"
							)
							// The local state is stored only after the server reports success, and
							// onNetworkSuccess runs in that store's callback.
							updateSafeZoneLocalStateUseCase.execute(
								UpdateSafeZoneLocalStateUseCase.RequestValues(original.safeZone.safeZoneId, state)
							) { onNetworkSuccess() }
						}
					}
				)
			} else {
				// No retry is scheduled here; a send happens again only when the machine calls
				// startSending again.
				WolaMapsApplication.theTracker.log(
					TAG,
					"Backing off network request, still ${retryTimestamp - newTimestamp}ms to wait"
				)
			}
		}
	}

	companion object {
		private const val TAG = "GeofenceManagerImpl"

		@JvmStatic
		fun getHandler(manager: GeofenceManagerImpl): Handler = manager.mHandler

		private fun GeofenceManagerImpl.onUpdated(location: GeoPoint) {
			// This check runs on the listener's thread. UpdateRunnable checks again on the handler
			// thread, because login can change in between.
			if (mState.isLogged) {
				mHandler.post(
					UpdateRunnable(this, location, mState)
				)
			} else {
				tracker.log(
					TAG,
					"Ignoring posted location update when not logged"
				)
			}
		}

		@JvmStatic
		fun onLoggedChanged(manager: GeofenceManagerImpl, isLogged: Boolean) = manager.onLoggedChanged(isLogged)

		@JvmName("applyLoggedChanged")
		private fun GeofenceManagerImpl.onLoggedChanged(isLogged: Boolean) {
			val listener = LocationModule.PassiveListener.GEOFENCE_MANAGER
			// Only real transitions act, so repeated login events are ignored.
			if (mState.isLogged != isLogged) {
				mState.isLogged = isLogged

				val thread = Thread.currentThread()
				tracker.log(
					TAG,
					"isLogged changed to $isLogged in thread ${thread.name}"
				)
				if (isLogged) {
					tracker.log(TAG, "Starting to watch own location position changes")
					appExecutor.post(StartMonitoringTask(this))
					// Each passive fix goes through onUpdated, which posts an UpdateRunnable.
					locationModule.registerPassiveListener(listener) { location -> onUpdated(location) }
					// Runs on the handler thread, because onLoggedChanged is reached through
					// mHandler.post.
					refreshGeofences(mState)
				} else {
					tracker.log(
						TAG,
						"User not logged in, not watching position changes any more"
					)
					locationModule.unregisterPassiveListener(listener)
					appExecutor.post(StopMonitoringTask(this))
				}
			}
		}

	}

	private class StartMonitoringRunnable(private val manager: GeofenceManagerImpl) : Runnable {
		override fun run() {
			// Posted at start, when safeZones may still be null; in that case this only removes
			// the existing fences.
			manager.refreshGeofences(manager.mState)
		}
	}

	private class UpdateRunnable(
		private val manager: GeofenceManagerImpl,
		private val newLocation: GeoPoint,
		private val state: GeofenceState
	) : Runnable {
		override fun run() {
			if (!state.isLogged) {
				manager.tracker.log(TAG, "Skipping safezone update because not logged in")
			} else if (state.safeZones == null) {
				manager.tracker.log(
					TAG,
					"WARNING: Skipping safezones checks because don't have any zones yet"
				)
			} else {
				manager.updateZones(state, newLocation, true)
			}
		}
	}

	private class RestartMonitoringRunnable(
		private val manager: GeofenceManagerImpl,
		private val safeZones: List<SafeZoneWithLocalState>
	) : Runnable {
		override fun run() {
			// Replaced on the handler thread, so updateZones never sees a list swapped out halfway
			// through a pass.
			manager.mState.safeZones = safeZones
			val last = manager.mState.lastLocation
			if (last != null) {
				manager.updateZones(manager.mState, last, false)
			}
			// Android fences are only registered while logged in; logging in registers them from
			// the current list.
			if (manager.mState.isLogged) {
				manager.refreshGeofences(manager.mState)
			}
		}
	}
}
