/*
 * Holds a device's signal, battery, GPS and location-publishing state, all mutable and defaulting
 * to GOOD signal, Battery(100, true), GPS on and not publishing; equality and hashing cover all
 * four fields.
 */
package com.prinora.domain.entity

class DeviceStatus(
        var signal: SignalType = SignalType.GOOD,
        var battery: Battery = Battery(100, true),
        var gpsEnabled: Boolean = true,
        var publishingLocation: Boolean = false
) : BaseEntity {

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is DeviceStatus -> {
                    signal == other.signal &&
                            battery == other.battery &&
                            gpsEnabled == other.gpsEnabled &&
                            publishingLocation == other.publishingLocation
                }
                else -> false
            }

    override fun hashCode(): Int {
        var result = signal.hashCode()
        result = 31 * result + battery.hashCode()
        // Booleans fold in as 1 or 0, matching how equals compares them by value.
        result = 31 * result + (if (gpsEnabled) 1 else 0)
        result = 31 * result + (if (publishingLocation) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DeviceStatus(signal=$signal, battery=$battery, gpsEnabled=$gpsEnabled, " +
                "publishingLocation=$publishingLocation)"
    }

    /**
     * Each signal level carries a lowercase snake_case string in type; for example, NO_SIGNAL
     * holds "no_signal".
     */
    enum class SignalType(val type: String) {
        UNKNOWN("unknown"),
        NO_SIGNAL("no_signal"),
        BAD("bad"),
        GOOD("good"),
        EXCELLENT("excellent");

        companion object
    }

}
