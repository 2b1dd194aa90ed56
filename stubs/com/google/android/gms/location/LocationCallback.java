// Stand-in for Play services' LocationCallback: receives the device's positions (see
// FusedLocationProviderClient).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
