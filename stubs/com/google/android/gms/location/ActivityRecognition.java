// Stand-in for Play services' ActivityRecognition (it needs the Play services app): hands out the
// client, and is where the device's activity is reported (setDeviceActivity, called by the start
// command and tests as a device would), which fires every PendingIntent that asked for updates.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityRecognition {
    static final Map<PendingIntent, Context> requests = new LinkedHashMap<>();

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context.getApplicationContext());
    }

    public static void setDeviceActivity(DetectedActivity activity) {
        synchronized (requests) {
            for (Map.Entry<PendingIntent, Context> request : requests.entrySet()) {
                Intent result = new Intent()
                        .putExtra(ActivityRecognitionResult.EXTRA_TYPE, activity.getType())
                        .putExtra(ActivityRecognitionResult.EXTRA_CONFIDENCE, activity.getConfidence());
                try {
                    request.getKey().send(request.getValue(), 0, result);
                } catch (PendingIntent.CanceledException e) {
                    // a cancelled PendingIntent gets no more updates
                }
            }
        }
    }
}
