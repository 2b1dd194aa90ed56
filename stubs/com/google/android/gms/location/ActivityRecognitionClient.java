// Stand-in for Play services' ActivityRecognitionClient: registers the PendingIntents that the
// stand-in device's activities (ActivityRecognition.setDeviceActivity) are sent to.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * detectionIntervalMillis is ignored, unlike Play services, which paces updates by it; a request
 * gets the last activity at once.
 */
public class ActivityRecognitionClient {
    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent intent) {
        synchronized (ActivityRecognition.requests) {
            ActivityRecognition.requests.put(intent, context);
            ActivityRecognition.send(intent, context);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent intent) {
        synchronized (ActivityRecognition.requests) {
            ActivityRecognition.requests.remove(intent);
        }
        return Tasks.forResult(null);
    }
}
