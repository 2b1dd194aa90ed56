// Stand-in for Play services' GeofencingClient: keeps the registered fences per PendingIntent and,
// as the OS would, fires that PendingIntent with the transition (see GeofencingEvent) when a device
// position (LocationServices.setDeviceLocation) enters or leaves one. A fence whose side is not yet
// known fires the request's initial trigger instead.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every fence added, with no cap, unlike Play services, which limits how many fences an app
 * may hold. It never sends an error event, and it sends only enter and exit, never dwell. Expired
 * fences are dropped only when a new device position is set. A fence added while a position is
 * already known is checked against that position straight away.
 */
public class GeofencingClient {
    private static final Map<PendingIntent, List<Fence>> registered = new LinkedHashMap<>();
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (registered) {
            List<Fence> fences = registered.computeIfAbsent(intent, key -> new ArrayList<>());
            for (Geofence geofence : request.geofences) {
                fences.removeIf(fence -> fence.geofence.getRequestId().equals(geofence.getRequestId()));
                Fence fence = new Fence(geofence, request.initialTrigger, context);
                fences.add(fence);
                if (LocationServices.deviceLocation != null) {
                    fence.check(intent, LocationServices.deviceLocation);
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent intent) {
        synchronized (registered) {
            registered.remove(intent);
        }
        return Tasks.forResult(null);
    }

    static void check(Location location) {
        synchronized (registered) {
            for (Map.Entry<PendingIntent, List<Fence>> entry : registered.entrySet()) {
                Iterator<Fence> fences = entry.getValue().iterator();
                while (fences.hasNext()) {
                    Fence fence = fences.next();
                    if (fence.geofence.expiresAt < SystemClock.elapsedRealtime()) {
                        fences.remove();
                    } else {
                        fence.check(entry.getKey(), location);
                    }
                }
            }
        }
    }

    private static final class Fence {
        final Geofence geofence;
        final int initialTrigger;
        final Context context;
        /** Null until a position is known. */
        Boolean inside;

        Fence(Geofence geofence, int initialTrigger, Context context) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.context = context;
        }

        void check(PendingIntent intent, Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(geofence.latitude, geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean nowInside = distance[0] < geofence.radius;
            int transition = nowInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            int wanted = inside == null ? initialTrigger : inside == nowInside ? 0 : geofence.transitionTypes;
            inside = nowInside;
            if ((wanted & transition) != 0) {
                Intent event = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putExtra(GeofencingEvent.EXTRA_REQUEST_ID, geofence.getRequestId())
                        .putExtra(GeofencingEvent.EXTRA_LOCATION, new Location(location));
                try {
                    intent.send(context, 0, event);
                } catch (PendingIntent.CanceledException e) {
                    inside = null;
                }
            }
        }
    }
}
