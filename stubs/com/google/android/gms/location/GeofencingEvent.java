// Stand-in for Play services' GeofencingEvent: reads the transition that the stand-in
// GeofencingClient put in the PendingIntent it fired.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

public final class GeofencingEvent {
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.geofence_error_code";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.geofence_transition";
    static final String EXTRA_REQUEST_ID = "com.google.android.gms.location.geofence_request_id";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.geofence_location";

    private final Intent intent;

    private GeofencingEvent(Intent intent) {
        this.intent = intent;
    }

    /** Null when the intent carries no geofencing event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        return intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR_CODE) ? new GeofencingEvent(intent) : null;
    }

    /** -1 when there is no error (a GeofenceStatusCodes code otherwise). */
    public int getErrorCode() {
        return intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public int getGeofenceTransition() {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public Location getTriggeringLocation() {
        return intent.getParcelableExtra(EXTRA_LOCATION);
    }
}
