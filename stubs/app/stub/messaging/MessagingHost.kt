// Stand-in for the Firebase Messaging host (Google's push servers and the device's messaging service, which
// can't be had here; the app's side, firebase-messaging, is the served library). A push sent to a token reaches
// this process's app as a device hands it on: the service that the manifest declares for
// com.google.firebase.MESSAGING_EVENT is made and attached to the app, and gets the push as a RemoteMessage of
// the data, stamped with the time it was sent, in onMessageReceived on a background thread. The host also hands
// out this app's token on this device (the instance-ID service's part, asked through FirebaseInstanceId), kept in
// the app's data until it is cleared; a push reaches the app only when sent to that token.
package app.stub.messaging

import android.app.ActivityThread
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import java.util.UUID
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

object MessagingHost {
    private const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"

    /** The app's token on this device: made when first asked for, then the same until the app's data is cleared. */
    @Synchronized
    fun token(context: Context): String {
        val kept = context.getSharedPreferences("messaging-host", Context.MODE_PRIVATE)
        return kept.getString("token", null) ?: UUID.randomUUID().toString().also { kept.edit().putString("token", it).commit() }
    }

    /** Hands [data] to the app's messaging service when [token] is the app's token on this device. */
    fun send(token: String, data: Map<String, String>) {
        val app = ActivityThread.currentApplication() ?: return
        if (token != token(app)) return
        val name = app.packageManager.queryIntentServices(Intent(MESSAGING_EVENT).setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo?.name ?: return
        val sent = System.currentTimeMillis()
        Thread({
            val service = Class.forName(name).getDeclaredConstructor().newInstance() as FirebaseMessagingService
            ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }.invoke(service, app)
            service.onCreate()
            val extras = Bundle().apply {
                data.forEach { (key, value) -> putString(key, value) }
                putString("google.message_id", "$token:$sent:${data.hashCode()}")
                putLong("google.sent_time", sent)
            }
            try {
                service.onMessageReceived(RemoteMessage(extras))
            } finally {
                service.onDestroy()
            }
        }, "messaging-host").start()
    }
}
