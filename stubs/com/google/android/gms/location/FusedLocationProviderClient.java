// Stand-in for Play services' FusedLocationProviderClient: answers the device's last position
// (LocationServices.setDeviceLocation) and passes it, then each new one, to the callbacks that asked
// for updates, on their loopers.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LocationRequest's interval and priority are ignored, unlike Play services, which paces
 * updates by them. Each position that is set is sent at once, and a new request gets the last
 * known one posted straight away.
 */
public class FusedLocationProviderClient {
    private static final Map<LocationCallback, Handler> updates = new LinkedHashMap<>();

    FusedLocationProviderClient() {
    }

    public Task<Location> getLastLocation() {
        Location location = LocationServices.deviceLocation;
        return Tasks.forResult(location == null ? null : new Location(location));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Handler handler = new Handler(looper == null ? Looper.myLooper() : looper);
        synchronized (updates) {
            updates.put(callback, handler);
        }
        Location location = LocationServices.deviceLocation;
        if (location != null) handler.post(() -> callback.onLocationResult(new LocationResult(new Location(location))));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (updates) {
            updates.remove(callback);
        }
        return Tasks.forResult(null);
    }

    static void deliver(Location location) {
        synchronized (updates) {
            for (Map.Entry<LocationCallback, Handler> entry : updates.entrySet()) {
                LocationResult result = new LocationResult(new Location(location));
                entry.getValue().post(() -> entry.getKey().onLocationResult(result));
            }
        }
    }
}
