// Stand-in for Play services' GeofenceStatusCodes: the error codes of a GeofencingEvent.
package com.google.android.gms.location;

/**
 * getStatusCodeString calls every code unknown, unlike Play services.
 */
public final class GeofenceStatusCodes {
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
    public static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return "unknown status code: " + statusCode;
    }
}
