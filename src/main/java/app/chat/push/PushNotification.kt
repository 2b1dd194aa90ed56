/*
 * Base class for push notifications built from a push data map: subclasses supply the notification
 * id, the channel and show(), and use createBuilder for a builder preset with that channel, icon,
 * sound and vibration defaults, lights and accent color. runSafely wraps a block, logs any failure
 * with the full map and rethrows it; on the dev flavor it first posts a debug notification holding
 * the exception message and the data. The companion's createChannels registers three channels on
 * API 26 and above, then deletes the deprecated ones.
 */
package app.chat.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTrackerImpl
import app.util.messageOrNull
import com.prinora.fami.BuildConfig
import com.prinora.fami.R
import org.json.JSONObject

/**
 * Base class to manage push notifications, some utils are included therein to build notifications
 * of different types.
 */
abstract class PushNotification(
        mContext: Context,
        pushData: Map<String, String>) {
    /**
     * Protected and reassignable by subclasses; mContext below only reads it, so both always refer
     * to the same object.
     */
    protected var context: Context = mContext
    /**
     * Null when the push data has no "message" key.
     */
    val message = pushData["message"]
    val mContext: Context get() = context

    /**
     * The map is only used for reporting and is not passed to the block.
     */
    fun runSafely(pushData: Map<String, String>, block: () -> Unit) {
        try {
            block()
        } catch (exc: Exception) {
            // Logs the whole map, including every key and value.
            AnalyticsTrackerImpl.getInstance()
                    .logMessage("PushNotification", "Push data failure for ${pushData}")

            // The comparison ignores case, so "Dev" also matches.
            if (BuildConfig.FLAVOR.equals("dev", ignoreCase = true)) {
                // Works on a copy, so the caller's map is left as it was.
                val mutPushData = HashMap(pushData)
                // If "sender" is missing or does not parse as a JSON object, the empty catch
                // leaves the copy's sender unchanged and the debug notification is still posted.
                try {
                    val obj = JSONObject(mutPushData["sender"])
                    obj.put("avatar", "redacted")
                    mutPushData["sender"] = obj.toString()
                } catch (ep: Exception) {
                }

                val exceptionMessage = exc.messageOrNull

                val notificationManager = context.getSystemService(
                        Context.NOTIFICATION_SERVICE) as NotificationManager

                val bigNotif = mutPushData.toString()

                // The system identifies a notification by its tag and id together, so the "DEBUG"
                // tag keeps this from replacing a normal notification with the same id.
                notificationManager.notify("DEBUG", getNotificationId(),
                        createBuilder().apply {
                            setCategory(Notification.CATEGORY_MESSAGE)
                            setContentTitle(exceptionMessage)
                            setContentText(bigNotif)
                            // BigTextStyle shows the whole map when the notification is expanded;
                            // the content text alone is a single line.
                            setStyle(NotificationCompat.BigTextStyle().bigText(bigNotif))
                        }.build())
            }

            // Rethrown after reporting, so the caller still sees the failure.
            throw exc
        }

    }

    /**
     * Also used for the debug notification in runSafely.
     */
    abstract fun getNotificationId(): Int

    /**
     * Calls getChannel, so a subclass must be able to answer it whenever a builder is made.
     * NotificationCompat ignores the channel id below API 26.
     */
    fun createBuilder(): NotificationCompat.Builder {
        val notification = NotificationCompat.Builder(context, getChannel().channelId).apply {
            setAutoCancel(true)
            setSmallIcon(R.drawable.ic_notification_push)
            // Defaults and lights apply only below API 26; from API 26 on, the channel's settings
            // govern sound, vibration and light.
            setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            // The LED is on for 300 ms and off for 300 ms.
            setLights(
                    ContextCompat.getColor(context, R.color.colorPrimary),
                    COLOR_LIGHT_BLINK, COLOR_LIGHT_BLINK)
            color = ContextCompat.getColor(context, R.color.colorPrimary)
        }
        return notification
    }

    /** Shows the push notification in the system tray. **/
    abstract fun show()

    /**
     * createBuilder reads the channel id from this value.
     */
    abstract fun getChannel(): PushChannel

    companion object {
        /**
         * The duration in milliseconds of the led blinking in Notifications.
         * The hardware LED may not be able to match this exactly, especially at very short
         * durations.
         */
        const val COLOR_LIGHT_BLINK = 300

        /** General method to create a notification channel, which controls how to handle a notification. **/
        private fun createChannel(context: Context, id: String, name: String, description: String,
                                  importance: Int, isSilent: Boolean = false) {
            // NotificationChannel needs API 26; the only caller, createChannels, checks the
            // version first.
            val channel = NotificationChannel(id, name, importance)
            channel.apply {
                this.description = description
                enableLights(true)
                lightColor = context.getColor(R.color.colorPrimary)
                enableVibration(true)
                setShowBadge(true)
            }

            // A silent channel plays the silence sound and uses the minimal vibration pattern.
            if (isSilent) {
                // An android.resource URI built from the package name and the raw resource id of
                // the silence sound.
                val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.silence}")

                val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()

                channel.setSound(soundUri, audioAttributes)
                // A one-element pattern of 0 ms.
                channel.vibrationPattern = PushChannels.vibrationPattern
            }

            val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-creating an existing id updates the name and description only; importance, sound
            // and vibration stay as first set, so changing those needs a new id.
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Creates a notification channel for each push type and deletes the deprecated ones.
         */
        fun createChannels(context: Context) {
            // Below API 26 nothing is created or deleted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create a silent channel for location sharing.
                createChannel(context,
                        "notification_channel_sharing_location_silent",
                        context.getString(R.string.notification_channel_location_title),
                        context.getString(R.string.notification_channel_location_description_default),
                        NotificationManager.IMPORTANCE_MAX,
                        true)

                // Create a general channel as a catch-all.
                createChannel(context,
                        "notification_channel_generic",
                        context.getString(R.string.notification_channel_generic_title),
                        context.getString(R.string.notification_channel_generic_description_default),
                        NotificationManager.IMPORTANCE_DEFAULT)

                // Create a channel for displaying chat messages.
                createChannel(context,
                        "notification_channel_chat",
                        context.getString(R.string.notification_channel_chat_title_default),
                        context.getString(R.string.notification_channel_chat_description_default),
                        NotificationManager.IMPORTANCE_HIGH)

                // Cleanup old and unused notification channels.
                val notificationManager = context.getSystemService(
                        Context.NOTIFICATION_SERVICE) as NotificationManager

                // Runs on every call, after the current channels are created.
                PushChannels.deprecatedChannelIds.forEach {
                    notificationManager.deleteNotificationChannel(it)
                }
            }
        }
    }
}
