// Stand-in for Play services' ActivityRecognitionResult: the activity that the stand-in device
// (ActivityRecognition.setDeviceActivity) put in the PendingIntents asking for updates.
package com.google.android.gms.location;

import android.content.Intent;

/**
 * Carries only one activity, unlike Play services' result, which also lists the other probable
 * activities and their time.
 */
public final class ActivityRecognitionResult {
    static final String EXTRA_TYPE = "com.google.android.gms.location.activity_type";
    static final String EXTRA_CONFIDENCE = "com.google.android.gms.location.activity_confidence";

    private final DetectedActivity mostProbableActivity;

    private ActivityRecognitionResult(DetectedActivity mostProbableActivity) {
        this.mostProbableActivity = mostProbableActivity;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPE);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent)
                ? new ActivityRecognitionResult(new DetectedActivity(intent.getIntExtra(EXTRA_TYPE, DetectedActivity.UNKNOWN), intent.getIntExtra(EXTRA_CONFIDENCE, 0)))
                : null;
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbableActivity;
    }
}
