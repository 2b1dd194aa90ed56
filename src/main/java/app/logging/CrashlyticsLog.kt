package app.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Writes a line to logcat and to the Crashlytics log that goes with the next report. */
fun crashlyticsLog(crashlytics: FirebaseCrashlytics, priority: Int, tag: String, message: String) {
    Log.println(priority, tag, message)
    val level = when (priority) {
        Log.ERROR -> "E"
        Log.WARN -> "W"
        Log.INFO -> "I"
        else -> "D"
    }
    crashlytics.log("$level/$tag: $message")
}
