/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees and passes each
 * new value to listener. The constructor looks up both default sensors and sets hasRequiredSensors
 * only if both exist. Readings arrive only once the tracker is registered with sensorManager for
 * those sensors. onSensorChanged keeps the latest vector of each sensor and computes an azimuth
 * only after both have reported at least once.
 */
package app.externalevents

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class OrientationTracker(context: Context) : SensorEventListener {
    var listener: OrientationListener? = null
    var sensorManager: SensorManager? = null
    var hasAccelerometerData = false
    var hasMagnetometerData = false
    var azimuth = 0f
    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    var hasRequiredSensors = false
    private var accelerometer : Sensor?=null
    private var magnetometer : Sensor?=null

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        //these will give us the accelerometer and magnetic field sensors
        if (sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
            sensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
        ) {
            hasRequiredSensors = true
            accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            magnetometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }

    }

    override fun onSensorChanged(event: SensorEvent) {
        // A reading from any other sensor stores nothing but still triggers a recompute from the
        // stored vectors.
        if (event.sensor == accelerometer) {
            event.values.copyInto(gravity)
            hasAccelerometerData = true
        } else if (event.sensor == magnetometer) {
            event.values.copyInto(geomagnetic)
            hasMagnetometerData = true
        }

        if(hasAccelerometerData && hasMagnetometerData) {
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
            SensorManager.getOrientation(rotationMatrix, orientationAngles)

            // Example: an azimuth of -π/2 radians is -90°, plus 360 gives 270, which is stored as
            // -270; results lie in (-360, 0].
            val degrees = Math.toDegrees(orientationAngles[0].toDouble()) + 360

            azimuth = -(((degrees).toFloat()) % 360)
            listener?.onAzimuthChanged(azimuth)
        }

    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Accuracy changes are ignored
    }

    interface OrientationListener {
        fun onAzimuthChanged(azimuthDeg: Float)
    }
}
