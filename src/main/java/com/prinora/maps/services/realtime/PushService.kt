/*
 * Receives Firebase push messages and turns each one into a visible PushNotification, an event
 * posted to ExternalEventsHub, a background wake-up, or a mix of these. onMessageReceived hands
 * the data map to buildPush, which switches on the "type" value. Parse exceptions and unknown
 * types fall back to buildFallbackPush, so a notification built from the raw data is still shown.
 * The delegation, safe zone and device builders log an error and return null when required keys
 * are missing, and buildGenericPush drops notifications that have no message. onNewToken passes
 * refreshed tokens to SendPushTokenUseCase only while a user is logged in.
 */
package com.prinora.maps.services.realtime

import app.core.Tracker
import app.usecase.PublishDeviceStatusUseCase
import app.usecase.withCallbackInBackground
import app.usecase.SendPushTokenUseCase
import app.analytics.DependencyContainer
import app.externalevents.ExternalEventsHub
import app.chat.push.ChatMessagePush
import app.chat.push.GenericPushNotification
import app.chat.push.LiveMemberPushNotification
import app.chat.push.PushNotification
import app.main.ui.services.realtime.DebugToastCallback
import app.main.ui.services.realtime.SendPushTokenCallback
import app.image.dimen.getString
import app.util.messageOrNull
import app.util.postOnMain
import app.util.startWakeUpService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.FirebaseSender
import com.prinora.domain.entity.FirebaseThumbnails
import com.prinora.domain.entity.GenericFirebaseNotification
import com.prinora.domain.entity.PhotoUploadedFirebaseNotification
import com.prinora.domain.entity.PreciseTimestamp
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PushService : FirebaseMessagingService() {
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    logger.debug(TAG, "Received remote message: ${remoteMessage.data}")
    // Messages that carry a "custom" entry are skipped entirely here: nothing is parsed, shown or
    // posted for them.
    if (remoteMessage.data["custom"] == null) {
      var action: PushNotification? = null
      try {
        action = buildPush(remoteMessage)
      } catch (t: Exception) {
        val msg = "Error parsing extra action: ${t.messageOrNull}"
        logger.reportException(Tracker.LogLevel.ERROR, msg, t, TAG)
        action = buildFallbackPush(msg, remoteMessage)
      }

      // action is null when the type shows nothing, as with wakeUp, safezone:created and
      // safezone:deleted, or when buildGenericPush found no message.
      if (action != null) {
        logger.debug(TAG, "executing action for ${action}")
        action.show()
      }
    }
  }

  override fun onNewToken(token: String) {
    // executeWithLambda supplies the current login state, and the token is sent only when it is
    // true, so a token that arrives before login is not sent from this method.
    preferences
      .executeWithLambda { userIsLogged ->
        if (userIsLogged) {
          DependencyContainer.sendPushToken().withCallbackInBackground()
            .execute(SendPushTokenUseCase.RequestValues(token), SendPushTokenCallback(this))
        }
      }
  }

  /**
   * Wraps the raw data in a GenericPushNotification. In the first branch the error text is
   * prepended to the "message" entry, or to the whole map's text when that entry is absent. This
   * is done on a HashMap copy, so remoteMessage.data itself is not changed.
   */
  private fun buildFallbackPush(msg: String, remoteMessage: RemoteMessage): GenericPushNotification {
    if ("famiPro".equals("dev", true)) {
      val map = HashMap(remoteMessage.data)
      if (map.containsKey("message")) {
        map["message"] = msg + "\n" + map["message"]
      } else {
        map["message"] = msg + "\n" + remoteMessage.data
      }
      return GenericPushNotification(applicationContext, map)
    } else {
      return GenericPushNotification(applicationContext, remoteMessage.data)
    }
  }

  /**
   * Builds a GenericFirebaseNotification for the hub. It needs a non-empty "username" and a
   * "timestamp", which may be empty; otherwise it reports an error and returns null. eventTime is
   * the local receive time, not the payload timestamp.
   */
  private fun buildDelegationNotification(
    type: FirebaseNotification.Type,
    remoteMessage: RemoteMessage
  ): FirebaseNotification? {
    val timestamp = remoteMessage.data["timestamp"]
    val userId = remoteMessage.data["username"]
    var result: GenericFirebaseNotification? = null
    if (userId != null && userId.isNotEmpty() && timestamp != null) {
      result =
        GenericFirebaseNotification(
          userId = userId,
          type = type,
          timestamp = timestamp,
          eventTime = java.lang.System.currentTimeMillis().toPrecise(),
          safeZoneId = remoteMessage.data["safezoneId"]
        )
    } else {
      logger.report(
        Tracker.LogLevel.ERROR,
        "Could not fake delegation firebase event from push without userId in ${remoteMessage.data}",
        TAG
      )
    }
    return result
  }

  /**
   * Works like buildDelegationNotification but is keyed on "relationshipId" (an empty value is
   * accepted) instead of the username. safezoneId is optional and passes through as null when
   * absent.
   */
  private fun buildSafeZoneNotification(
    type: FirebaseNotification.Type,
    remoteMessage: RemoteMessage
  ): FirebaseNotification? {
    val timestamp = remoteMessage.data["timestamp"]
    val relationshipId = remoteMessage.data["relationshipId"]
    var result: GenericFirebaseNotification? = null
    if (relationshipId != null && timestamp != null) {
      result =
        GenericFirebaseNotification(
          type = type,
          safeZoneId = remoteMessage.data["safezoneId"],
          relationshipId = relationshipId,
          timestamp = timestamp,
          eventTime = java.lang.System.currentTimeMillis().toPrecise()
        )
    } else {
      logger.report(
        Tracker.LogLevel.ERROR,
        "Could not fake safe zone firebase event from push without relationshipId in ${remoteMessage.data}",
        TAG
      )
    }
    return result
  }

  private fun buildGenericPush(remoteMessage: RemoteMessage): PushNotification? {
    var result: PushNotification? = GenericPushNotification(applicationContext, remoteMessage.data)
    // A null or empty message makes this return null, so silent data pushes that only feed the hub
    // show nothing.
    if (result?.message.isNullOrEmpty()) {
      logger.debug(TAG, "Couldn't build generic push due to lack of message in ${remoteMessage.data}")
      result = null
    }
    return result
  }

  /**
   * Parses the string under key as a JSON object and copies its top-level entries. Nested objects
   * and arrays stay as JSONObject and JSONArray values, and JSON null becomes JSONObject.NULL. A
   * JSONException propagates up to onMessageReceived.
   */
  @Throws(JSONException::class)
  private fun parseJsonMap(data: Map<String, String>, key: String): Map<String, Any> {
    val json = JSONObject(data.getString(key))
    val map = HashMap<String, Any>(json.length())
    val keys = json.keys()
    while (keys.hasNext()) {
      val k = keys.next()
      map[k] = json.get(k)
    }
    return map
  }

  @Throws(JSONException::class)
  private fun buildPush(remoteMessage: RemoteMessage): PushNotification? {
    var result: PushNotification? = null
    // A missing "type" becomes the empty string and lands in the else branch, which reports
    // "Unhandled ''" and builds a fallback.
    val type = remoteMessage.data["type"] ?: ""
    when (type) {
      "wola:created" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      "system:wola:pending-24h",
      "system:wola:expire-15m",
      "system:wola:member-pending-24h" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      "chat-message:text",
      "chat-message:audio",
      "chat-message:image" -> {
        result = ChatMessagePush(applicationContext, remoteMessage.data)
      }
      "live:member-added" -> {
        result = LiveMemberPushNotification(applicationContext, remoteMessage.data)
      }
      "system:live:expiration" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      "system:live:renew" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      "wakeUp" -> {
        logger.debug(TAG, "WakeUp received")

        val timestampInMillis = System.currentTimeMillis()
        val sentTime = remoteMessage.sentTime

        // Freshness window in milliseconds. With sentTime 1 000 000 and now 1 025 000 the gap is
        // 25 000, which is below 30 000, so the branch proceeds; with now 1 031 000 the message is
        // ignored.
        val SECONDS_TO_CONSIDER_WAKE_UP = 1000 * 30

        // We start WakeUp if receive it in less than X seconds
        val userIsLogged = (timestampInMillis - sentTime) < SECONDS_TO_CONSIDER_WAKE_UP

        // Despite its name, this flag only says the message is fresh; the login check is the
        // lambda argument below.
        if (userIsLogged) {
          preferences.executeWithLambda { isUserLogged ->
              if (isUserLogged) {
                if ("famiPro".equals("dev", true)) {
                  postOnMain(
                    DebugToastCallback(this)
                  )
                }
                // For a logged-in user and a fresh wakeUp, the cache is cleared,
                // PublishDeviceStatusUseCase runs with a null request and callback, and
                // startWakeUpService is called. result stays null, so nothing is shown.
                sessionManager.clearCache()
                messageSyncer.execute(null, null)
                startWakeUpService()
              }
            }
        }
      }
      "delegation:added" -> {
        val notification =
          buildDelegationNotification(
            FirebaseNotification.Type.DELEGATION_ADDED,
            remoteMessage
          )
        // The hub event and the visible push are independent: a missing username skips the event,
        // but the push still shows if it has a message.
        if (notification != null) {
          ExternalEventsHub.instance?.postPushNotification(notification)
        }
        result = buildGenericPush(remoteMessage)
      }
      "delegation:removed" -> {
        val notification =
          buildDelegationNotification(
            FirebaseNotification.Type.DELEGATION_REMOVED,
            remoteMessage
          )
        if (notification != null) {
          ExternalEventsHub.instance?.postPushNotification(notification)
        }
        result = buildGenericPush(remoteMessage)
      }
      "safezone:created" -> {
        val notification =
          buildSafeZoneNotification(
            FirebaseNotification.Type.SAFE_ZONE_CREATED,
            remoteMessage
          )
        if (notification != null) {
          ExternalEventsHub.instance?.postPushNotification(notification)
        }
      }
      "safezone:updated" -> {
        val notification =
          buildSafeZoneNotification(
            FirebaseNotification.Type.SAFE_ZONE_UPDATED,
            remoteMessage
          )
        if (notification != null) {
          ExternalEventsHub.instance?.postPushNotification(notification)
        }
        result = buildGenericPush(remoteMessage)
      }
      "safezone:deleted" -> {
        val notification =
          buildSafeZoneNotification(
            FirebaseNotification.Type.SAFE_ZONE_DELETED,
            remoteMessage
          )
        if (notification != null) {
          ExternalEventsHub.instance?.postPushNotification(notification)
        }
      }
      "device:updated" -> {
        // Same pattern as the builders above, applied to device events: it requires a non-empty
        // deviceId and a timestamp.
        val timestamp = remoteMessage.data["timestamp"]
        val deviceId = remoteMessage.data["deviceId"]
        var result2: GenericFirebaseNotification? = null
        if (deviceId != null && deviceId.isNotEmpty() && timestamp != null) {
          result2 =
            GenericFirebaseNotification(
              timestamp = timestamp,
              deviceId = deviceId,
              type = FirebaseNotification.Type.DEVICE_UPDATED,
              eventTime = java.lang.System.currentTimeMillis().toPrecise()
            )
        } else {
          logger.report(
            Tracker.LogLevel.ERROR,
            "Could not fake device update event without deviceId in ${remoteMessage.data}",
            TAG
          )
        }
        if (result2 != null) {
          ExternalEventsHub.instance?.postPushNotification(result2)
        }
        result = buildGenericPush(remoteMessage)
      }
      "contact:new",
      "group:updated" -> {
        result = buildGenericPush(remoteMessage)
      }
      "wola:member-updated" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      "photo:uploaded" -> {
        // A JSONException from sender or thumbnails aborts this branch before anything is posted,
        // and onMessageReceived then shows the fallback. "timeline" becomes true only for the text
        // "true" in any case; a missing value gives false.
        val photoUploadedNotification =
          PhotoUploadedFirebaseNotification(
            relationshipId = remoteMessage.data.getString("relationshipId"),
            isFromUser = remoteMessage.data["timeline"].toBoolean(),
            eventTime = java.lang.System.currentTimeMillis().toPrecise(),
            photoId = remoteMessage.data.getString("photoId"),
            sender = FirebaseSender(parseJsonMap(remoteMessage.data, "sender")),
            message = remoteMessage.data.getString("message"),
            thumbnails = FirebaseThumbnails(parseJsonMap(remoteMessage.data, "thumbnails"))
          )
        ExternalEventsHub.instance?.postPushNotification(photoUploadedNotification)
        result = buildGenericPush(remoteMessage)
      }
      "wola:time-request-created",
      "wola:time-request-canceled",
      "wola:time-request-confirmed",
      "group:created",
      "meeting-point:created",
      "meeting-point:updated",
      "meeting-point:deleted" -> {
        result = GenericPushNotification(applicationContext, remoteMessage.data)
      }
      else -> {
        val message = "Unhandled '${type}'"
        logger.report(Tracker.LogLevel.ERROR, message, TAG)
        result = buildFallbackPush(message, remoteMessage)
      }
    }
    return result
  }

  /**
   * Properties initialise in declaration order, so sessionManager and logger exist before init
   * runs, and preferences is ready before any callback fires.
   */
  private val sessionManager = DependencyContainer.createPlacesStore()
  private val logger = DependencyContainer.tracker()
  private val messageSyncer: PublishDeviceStatusUseCase

  /**
   * Each service instance builds its own PublishDeviceStatusUseCase and registers it with
   * DependencyContainer. Only the wakeUp branch runs it.
   */
  init {
    val messageSyncer =
      PublishDeviceStatusUseCase(
        DependencyContainer.environment(),
        DependencyContainer.deviceRepository(),
        DependencyContainer.connectionRepository(),
        DependencyContainer.tracker()
      )
    DependencyContainer.registerUseCase(messageSyncer)
    this.messageSyncer = messageSyncer
  }

  private val userRepository = DependencyContainer.locationClient
  private val preferences = DependencyContainer.checkIfIsLoggedUseCase()
  private val clock = DependencyContainer.clock()

  companion object {
    private val TAG = "PushService"
  }
}

/**
 * Splits epoch milliseconds into seconds and nanoseconds. For example, 5 123 ms gives 5 s and 123
 * 000 000 ns, while -1 ms first gives 0 s and -1 000 000 ns, which is adjusted to -1 s and 999 000
 * 000 ns.
 */
private fun Long.toPrecise(): PreciseTimestamp {
  var seconds = this / 1000L
  var nanos = (this % 1000L).toInt() * 1000000
  // Keeps the nanosecond part non-negative for times before the epoch
  if (nanos < 0) {
    seconds -= 1L
    nanos += 1000000000
  }
  return PreciseTimestamp(seconds, nanos)
}
