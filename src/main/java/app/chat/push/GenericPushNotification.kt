/*
 * Shows a generic push with the app name as title and the payload message as text. In the
 * background it posts a system notification whose tap opens the splash screen. In the foreground
 * it hands the title and message to chatMapper instead, using an empty string when the message is
 * null.
 */
package app.chat.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.analytics.DependencyContainer
import app.externalevents.ForegroundTracker
import com.prinora.fami.R
import com.prinora.maps.navigator.SplashNavigatorImpl
import java.util.Random

open class GenericPushNotification(context: Context, pushData: Map<String, String>) : PushNotification(context, pushData) {
  override fun show() {
    val sender = context.resources.getString(R.string.common_app_name_default)

    ForegroundTracker.getInstance(context).also {
      // Each call draws a fresh random id, so a new notification is normally added rather than
      // replacing an earlier one.
      val notificationId: Int = Random().nextInt()
      if (!it.inForeground) {
        val notificationIntent = Intent(context, SplashNavigatorImpl::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every generic notification share one
        // PendingIntent, whose intent is updated in place.
        val intent = PendingIntent.getActivity(context, 0,
          notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = createBuilder()
        builder
          .setContentTitle(sender)
          .setSmallIcon(R.drawable.ic_notification_push)
          .setContentText(message)
          .setStyle(NotificationCompat.BigTextStyle().bigText(message))
          .setContentIntent(intent)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, builder.build())
      } else {
        DependencyContainer.chatMapper.showGenericNotification(sender, message ?: "")
      }
    }
  }

  override fun getChannel() = PushChannel.Generic

  override fun getNotificationId() = Random().nextInt()
}
