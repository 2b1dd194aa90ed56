// Stand-in for Play services' LocationServices (location and geofencing need the Play services
// app): hands out the stand-in clients, and is where the device's position is reported
// (setDeviceLocation, called by the start command and tests as a device would), which reaches the
// fused location clients and the registered geofences.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

public final class LocationServices {
    /** The device's last reported position, null before the first. */
    static Location deviceLocation;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context.getApplicationContext());
    }

    public static void setDeviceLocation(Location location) {
        deviceLocation = new Location(location);
        FusedLocationProviderClient.deliver(deviceLocation);
        GeofencingClient.check(deviceLocation);
    }
}
