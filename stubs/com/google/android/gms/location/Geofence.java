// Stand-in for Play services' Geofence: a circle whose crossings the stand-in device reports (see
// GeofencingClient).
package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * A circle with its transition types and expiry time, made only through Builder.
 */
public final class Geofence {
    public static final long NEVER_EXPIRE = -1L;
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    /** elapsedRealtime after which the fence is gone. */
    final long expiresAt;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        transitionTypes = builder.transitionTypes;
        // Any negative duration, such as NEVER_EXPIRE, gives Long.MAX_VALUE; otherwise 60000 built
        // at elapsedRealtime 5000 expires at 65000.
        expiresAt = builder.duration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + builder.duration;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long duration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
            this.latitude = latitude;
            this.longitude = longitude;
            radius = radiusMeters;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            duration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null || radius <= 0 || transitionTypes == 0) {
                throw new IllegalArgumentException("Geofence needs a request id, a region and transition types");
            }
            return new Geofence(this);
        }
    }
}
