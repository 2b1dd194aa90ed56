package app.util

import android.content.Intent
import androidx.core.content.ContextCompat
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.services.realtime.WakeUpService

/**
 * Starts the foreground service that publishes the location while the server's wake-ups arrive.
 */
fun startWakeUpService() {
    val context = WolaMapsApplication.instance
    ContextCompat.startForegroundService(context, Intent(context, WakeUpService::class.java))
}
