/*
 * Animates a map marker's rotation frame by frame. Each run computes progress as elapsed uptime
 * over a fixed 300 ms span and sets the rotation to the start plus that fraction of the delta,
 * modulo 360. It reposts itself every 16 ms until progress reaches 1.
 */
package app.presenter

import android.os.Handler
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.Marker

class MarkerRotationTask(
    val startTime: Long,
    val interpolator: LinearInterpolator,
    duration: Long,
    val marker: Marker,
    val startRotation: Float,
    val deltaRotation: Float,
    val handler: Handler,
    val callback: MapPresenter,
    extraRotation: Float
) : Runnable {

    override fun run() {
        val elapsed = SystemClock.uptimeMillis() - startTime
        // Example: 150 ms elapsed gives 0.5. With a start of 350 and a delta of 20, the rotation
        // is 360 % 360 = 0.
        val interpolation = interpolator.getInterpolation(elapsed.toFloat() / 300L)
        val rotation = (startRotation + interpolation * deltaRotation) % 360
        this.marker.rotation = rotation

        if (interpolation < 1.0) {
            this.handler.postDelayed(this, 16L)
        }
    }
}
