// Stand-in for Play services' ActivityRecognition (it needs the Play services app): hands out the
// client, and is where the device's activity is reported (setDeviceActivity, called by the start
// command and tests as a device would), which fires every PendingIntent that asked for updates;
// a new request hears the last one at once.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityRecognition {
    static final Map<PendingIntent, Context> requests = new LinkedHashMap<>();
    /** The device's last reported activity, null before the first. */
    private static DetectedActivity deviceActivity;

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context.getApplicationContext());
    }

    public static void setDeviceActivity(DetectedActivity activity) {
        synchronized (requests) {
            deviceActivity = activity;
            for (Map.Entry<PendingIntent, Context> request : new LinkedHashMap<>(requests).entrySet()) {
                send(request.getKey(), request.getValue());
            }
        }
    }

    /** Sends the device's activity, if one was reported, to a PendingIntent. */
    static void send(PendingIntent intent, Context context) {
        if (deviceActivity == null) {
            return;
        }
        Intent result = new Intent()
                .putExtra(ActivityRecognitionResult.EXTRA_TYPE, deviceActivity.getType())
                .putExtra(ActivityRecognitionResult.EXTRA_CONFIDENCE, deviceActivity.getConfidence());
        try {
            intent.send(context, 0, result);
        } catch (PendingIntent.CanceledException e) {
            requests.remove(intent);
        }
    }
}
