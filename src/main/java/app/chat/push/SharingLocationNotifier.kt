/*
 * Keeps a silent, ongoing notification up while the sharing-location state is active. start posts
 * it with a custom layout and stop cancels it. Both use the same fixed id, so repeated start calls
 * replace one notification rather than stacking new ones.
 */
package app.chat.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.analytics.AnalyticsTrackerImpl
import app.core.state.StateListener
import app.image.dimen.getString
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl

class SharingLocationNotifier(
        private val context: Context) : StateListener {

  private val channel = PushChannel.Generic
  private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  override fun start() {
    AnalyticsTrackerImpl.getInstance().logMessage("PushNotification", "Package name ${context.packageName}")
    val views = RemoteViews(context.packageName, R.layout.notification_live)
    val builder = NotificationCompat.Builder(context, "notification_channel_sharing_location_silent")
    builder.setSmallIcon(R.drawable.ic_notification_push)
    builder.setContent(views)
    builder.apply {
      setAutoCancel(false)
      setOngoing(true)
      // DEFAULT_ALL has every bit set, so its inverse is 0 and no system defaults apply. Sound and
      // vibration come only from the explicit calls below.
      setDefaults(Notification.DEFAULT_ALL.inv())
      setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.silence}"))
      // Posting again with the same id updates the notification without alerting a second time.
      setOnlyAlertOnce(true)
      setVibrate(PushChannels.vibrationPattern)
      setTicker(getString(R.string.notification_live_app_name_default))
      priority = NotificationCompat.PRIORITY_MAX
      // A tap opens the home screen on the LIVE tab. Request code 0 with FLAG_UPDATE_CURRENT
      // reuses a single PendingIntent.
      setContentIntent(PendingIntent.getActivity(context, 0,
              Intent(context, HomeNavigatorImpl::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("tab_section", BottomNavBar.NavButton.LIVE)
              }, PendingIntent.FLAG_UPDATE_CURRENT))
      // the builder is created on the silent channel, then posted on the generic one
      setChannelId(channel.channelId)
    }
    notificationManager.notify(88427, builder.build())
  }

  override fun stop() {
    notificationManager.cancel(88427)
  }
}
