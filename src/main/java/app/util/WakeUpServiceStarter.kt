package app.util

import android.content.Intent
import androidx.core.content.ContextCompat
import com.prinora.maps.WolaMapsApplication

/**
 * Starts the foreground service that publishes the location while the server's wake-ups arrive.
 */
fun startWakeUpService() {
    val context = WolaMapsApplication.instance
    // Named, not referenced, so that what starts it does not need the service built.
    ContextCompat.startForegroundService(context, Intent().setClassName(context, "com.prinora.maps.services.realtime.WakeUpService"))
}
