// Stand-in for firebase-iid's FirebaseInstanceId (the served library, whose other classes stay in use): the served
// one asks Google Play services' instance-ID service for the push token, and this machine has no Play services.
// The token comes from the Firebase Messaging host stand-in (app/stub/messaging), which hands pushes sent to it to
// this app. The manifest leaves out the served components that need the served class (firebase-iid's and
// firebase-messaging's); the messaging service still comes from firebase-messaging.
package com.google.firebase.iid

import android.content.Context
import app.stub.messaging.MessagingHost
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.concurrent.Executors

class FirebaseInstanceId private constructor(private val context: Context) {
    /** This app's token on this device, made and answered off the caller's thread. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.call(worker) { Result(MessagingHost.token(context)) }

    private class Result(override val token: String) : InstanceIdResult

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "instance-id").apply { isDaemon = true } }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = FirebaseInstanceId(FirebaseApp.getInstance().applicationContext)
    }
}
