/*
 * Reports the outcome passed to a. A non-null exception is tracked as DEVICE_NAME_ERROR and takes
 * precedence. Otherwise a non-null deviceInfo becomes one message, which is both tracked and
 * logged. If both are null, nothing happens.
 */
package app.image.dimen

import app.core.Tracker
import app.core.Tracker.LogLevel
import g.h.a.a.c

internal class HardwareInfoCallback(private val tracker: Tracker) : c {
    override fun a(deviceInfo: g.h.a.a.d?, exception: Exception?) {
        if (exception != null) {
            tracker.trackError(LogLevel.DEVICE_NAME_ERROR, "No hardware info", exception, "DeviceName")
        } else if (deviceInfo != null) {
            val message =
                "manufacturer ${deviceInfo.a}, marketName ${deviceInfo.b}, " +
                "model ${deviceInfo.d}, codename ${deviceInfo.c}"
            tracker.track(LogLevel.DEVICE_INFO, message)
            tracker.log(message)
        }
    }

}
