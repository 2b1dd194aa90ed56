/*
 * Shows a push about a live member, keyed by the payload's token. Outside the foreground it builds
 * a system notification titled with the sender's username, with the sender's avatar as the large
 * icon and a tap that opens the live screen with the token. In the foreground it passes the token,
 * message and avatar URL to chatMapper, or logs instead when the token or message is null. The
 * token also gives the notification id, so a later push with the same token replaces the earlier
 * notification.
 */
package app.chat.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.contacts.ThumbnailsSizeResolver
import app.core.Tracker
import app.externalevents.BitmapHelper
import app.externalevents.ForegroundTracker
import app.image.dimen.getDimensionPixelSize
import com.prinora.fami.R
import com.prinora.maps.navigator.LiveNavigatorImpl
import org.json.JSONException
import org.json.JSONObject

class LiveMemberPushNotification(context: Context, private val pushData: Map<String, String>) : PushNotification(context, pushData) {
  private val token: String?

  init {
    token = pushData["token"]
  }

  private val bitmapLoader: BitmapHelper = DependencyContainer.createBaseContextHelper()

  override fun show() {
    ForegroundTracker.getInstance(context).also {
      if (!it.inForeground) {
        val builder = createBuilder()
        var title: String? = null
        try {
          val json = JSONObject(pushData["sender"])
          // A sender value that is not valid JSON leaves the title null instead of stopping the
          // notification.
          title = json.optString("username")
        } catch (t: JSONException) {
        }

        builder.setContentTitle(title)
          .setSmallIcon(R.drawable.ic_notification_push)

        try {
          // Loading errors are only logged, so the notification is still posted, without a large
          // icon.
          builder.setLargeIcon(bitmapLoader.loadBitmap(R.drawable.ic_live_notification_placeholder,
            avatarUrl(),
            getDimensionPixelSize(R.dimen.avatar_small),
            getDimensionPixelSize(R.dimen.avatar_small)))
        } catch(e: Exception) {
          AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, "Could not set large icon ${avatarUrl()}", e, "LiveMemberPush")
        }

        builder.setContentText(message)
        val intentToken = token ?: ""
        DependencyContainer.tracker.log(Tracker.LogLevel.INFO, "Live new notification intent in Fami!", "LiveNavigatorImpl")
        // The request code comes from the token, so each live notification keeps its own
        // PendingIntent and live_token extra.
        builder.setContentIntent(PendingIntent.getActivity(context, intentToken.hashCode(), Intent(context, LiveNavigatorImpl::class.java).apply {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
          putExtra("live_token", intentToken)
        }, PendingIntent.FLAG_UPDATE_CURRENT))
          .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(getNotificationId(), builder.build())
      } else {
        if (token != null && message != null) {
          DependencyContainer.chatMapper.showLiveMemberNotification(token, message, avatarUrl())
        } else AnalyticsTrackerImpl.getInstance().log(Tracker.LogLevel.ERROR, "Incomplete data in $pushData", "LiveMemberPush")
      }
    }
  }

  override fun getChannel(): PushChannel = PushChannel.Generic

  /**
   * The same token always yields the same id. A null token logs a warning and uses 0, an id that
   * all token-less notifications then share.
   */
  override fun getNotificationId(): Int = token?.hashCode() ?: let {
    AnalyticsTrackerImpl.getInstance().log(Tracker.LogLevel.WARN, "Can't get pushId from null mToken", "LiveMemberPush")
    return 0
  }

  private fun avatarUrl(): String? {
    try {
      val sender = JSONObject(pushData["sender"])
      // optString gives an empty string, not null, when the size key is missing. Null comes only
      // when the avatar object is absent or the JSON fails to parse.
      return sender.optJSONObject("avatar")
          ?.optString(ThumbnailsSizeResolver.get().thumbnailsSize.name)
    } catch (t: JSONException) {
      return null
    }
  }
}
