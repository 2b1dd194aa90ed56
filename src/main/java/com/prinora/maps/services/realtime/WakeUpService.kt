/*
 * Runs a foreground service that keeps publishing live location while the last sync is under 40
 * seconds old. onCreate posts an ongoing silent notification and registers a location listener
 * whose updates go to PublishRealtimeInfoUseCase. It also starts presence tracking, whose
 * all-offline callback can stop the service. continueCheck repeats shouldContinue every 5 seconds
 * and stops the service once syncs go stale. onDestroy removes the listener, deactivates the
 * publisher, destroys presence tracking and cancels the pending check.
 */
package com.prinora.maps.services.realtime

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import app.contacts.PresenceStatusManager
import app.image.loader.GeoPointListener
import service.AppDataService
import app.usecase.PublishRealtimeInfoUseCase
import app.analytics.DependencyContainer
import app.chat.push.PushChannels
import app.realtime.EventDispatcher
import app.realtime.WakeUpCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl

class WakeUpService : Service() {
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  private fun shouldContinue(): Boolean {
    logger.debug(TAG, "Checking if continue")

    val currentTime = clock.currentMillis()
    val lastTime = activityMonitor.lastSyncTime
    val lastSync = currentTime - lastTime
    // Stale after 40 000 ms. For example, with lastSyncTime 100 000 the service continues at 139
    // 999 and stops at 140 000.
    return lastSync < 40000
  }

  private val logger = DependencyContainer.tracker
  private val userSession = DependencyContainer.userService
  private val serviceRegistry = DependencyContainer.clusterStore
  private val locationPublisher = DependencyContainer.publishRealtimeInfoUseCase()
  private val activityMonitor: AppDataService = DependencyContainer.createPlacesStore()
  private val clock = DependencyContainer.timeFormatter
  private val presenceSubscriptions =
    PresenceStatusManager(DependencyContainer.msisdnService, DependencyContainer.appExecutor)
  /**
   * Handler() binds to the constructing thread, which is the main thread for a service, so
   * continueCheck runs there.
   */
  private val checkHandler = Handler()

  override fun onCreate() {
    logger.debug(TAG, "onCreate")

    val builder = NotificationCompat.Builder(applicationContext, "notification_channel_sharing_location_silent")
      .setSmallIcon(R.drawable.ic_notification_push)
      .setOngoing(true)
      .setAutoCancel(false)

    builder.setTicker(getString(R.string.notification_live_app_name_default))
    builder.setDefaults(0)

    // A silent sound resource combined with setOnlyAlertOnce keeps this ongoing notification from
    // alerting audibly.
    val sound = Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.silence)
    builder.setSound(sound)
    builder.setOnlyAlertOnce(true)

    builder.setVibrate(PushChannels.vibrationPattern)
    builder.setContentTitle(getString(R.string.notification_channel_location_title))
    builder.setContentText(getString(R.string.notification_channel_location_description_default))

    builder.setPriority(NotificationCompat.PRIORITY_MAX)
    builder.setContentIntent(
      PendingIntent.getActivity(
        applicationContext,
        0,
        Intent(this, HomeNavigatorImpl::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        PendingIntent.FLAG_UPDATE_CURRENT
      )
    )

    // Entering the foreground with notification id 1234 lets the service keep running while it
    // waits for location updates.
    startForeground(1234, builder.build())

    serviceRegistry.start()
    serviceRegistry.addListener(
            EventDispatcher.EventType.WAKE_UP_SERVICE,
            object: GeoPointListener {
              // Each location update is published with the flag set to true, and WakeUpCallback
              // receives the result.
              override fun onLocationChanged(location: GeoPoint) {
                val locationRequestValues = PublishRealtimeInfoUseCase.RequestValues(location, true)
                locationPublisher
                  .execute(locationRequestValues, WakeUpCallback(this@WakeUpService))
              }
            }
    )

    val callback = object : PresenceStatusManager.PresenceCallback {
      // The service stops when there is no live relationship, or when there is one but syncs are
      // stale. Otherwise it keeps running even though everyone is offline.
      override fun onAllOffline() {
        logger.debug(TAG, "All users are disconnected")
        val liveRelationship = userSession.getLiveRelationship()
        if (liveRelationship == null) {
          this@WakeUpService.stopSelf()
        } else if (!shouldContinue()) {
          this@WakeUpService.stopSelf()
        }
      }
    }
    presenceSubscriptions.callback = callback
    presenceSubscriptions.startTracking()

    logger.debug(TAG, "Check if need continue method")
    // The first check runs 5 s after creation; continueCheck then reschedules itself in 5 s steps
    // until it stops the service.
    checkHandler.postDelayed(continueCheck, 5000)
  }

  override fun onDestroy() {
    logger.debug(TAG, "onDestroy")

    serviceRegistry.removeListener(EventDispatcher.EventType.WAKE_UP_SERVICE)

    locationPublisher.setActive(false)

    presenceSubscriptions.destroy()

    checkHandler.removeCallbacks(continueCheck)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    logger.debug(TAG, "onStartCommand")
    // START_STICKY asks the system to recreate the service after it is killed, passing a null
    // intent.
    return START_STICKY
  }


  private val continueCheck: Runnable = Runnable {
    if (shouldContinue()) {
      logger.debug(TAG, "Check if need continue method")

      checkHandler.postDelayed(continueCheck, 5000)
    } else {
      logger.debug(TAG, "Stopping WakeUp Service")

      stopSelf()
    }
  }

  override fun onTaskRemoved(rootIntent: Intent) {
    super.onTaskRemoved(rootIntent)

    // When the task is removed while syncs are recent, a one-shot alarm set 100 ms later restarts
    // the service. ELAPSED_REALTIME does not wake the device, so the restart may wait until the
    // device is awake.
    if (shouldContinue()) {
      val restartServiceIntent = Intent(applicationContext, WakeUpService::class.java)
      restartServiceIntent.setPackage(packageName)

      val restartServicePendingIntent = PendingIntent.getService(applicationContext, 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
      val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager;
      alarmService.set(
        AlarmManager.ELAPSED_REALTIME,
        SystemClock.elapsedRealtime() + 100,
        restartServicePendingIntent
      );
    }
  }

  companion object {
    private val DEFAULT_FLAGS = 0
    private val TAG = WakeUpService::class.java.simpleName
  }
}
