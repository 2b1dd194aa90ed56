/*
 * Handles activity-recognition intents as an IntentService, so each one is processed on its worker
 * thread. It keeps only the most probable detected activity, maps it to a RealtimeInfo activity
 * and passes it to the user-activity use case. The use case's callback only logs either success or
 * the error.
 */
package com.prinora.maps.services.realtime

import android.app.IntentService
import android.content.Intent
import app.analytics.DependencyContainer
import app.analytics.DependencyContainer as Injector
import app.core.Tracker
import app.image.loader.ResultCallback
import app.usecase.UpdateMyUserActivityUseCase
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.prinora.domain.entity.RealtimeInfo

/**
 * Passes the most probable detected activity from Google Play Services activity recognition to the user activity use case
 */
class ActivityRecognitionService : IntentService("ActivityRecogService") {
    /**
     * Created together with the service instance and registered with the container, so every new
     * service instance registers another use case.
     */
    private val activityUpdater = UpdateMyUserActivityUseCase(DependencyContainer.environment).also { DependencyContainer.registerUseCase(it) }

    override fun onHandleIntent(intent: Intent?) {
        // Intents that carry no recognition result are skipped.
        if (ActivityRecognitionResult.hasResult(intent)) {
            val result = ActivityRecognitionResult.extractResult(intent!!)!!
            val activityType = result.mostProbableActivity
            // Only vehicle, bicycle and on-foot map directly. Still, tilting, walking, running and
            // every other type become UNKNOWN, so a RUNNING result is reported as UNKNOWN.
            val activity: RealtimeInfo.Activity = when (activityType.type) {
                DetectedActivity.IN_VEHICLE -> RealtimeInfo.Activity.VEHICLE
                DetectedActivity.ON_BICYCLE -> RealtimeInfo.Activity.BICYCLE
                DetectedActivity.ON_FOOT -> RealtimeInfo.Activity.FOOT
                else -> RealtimeInfo.Activity.UNKNOWN
            }
            activityUpdater.execute(UpdateMyUserActivityUseCase.RequestValues(activity), ActivityUpdateCallback(activity))
        }
    }

    /**
     * Very basic logging callback
     */
    private class ActivityUpdateCallback(private val activity: RealtimeInfo.Activity) : ResultCallback<RealtimeInfo.Activity> {
        /**
         * Logs the activity captured at construction rather than the response value.
         */
        override fun onSuccess(response: RealtimeInfo.Activity) {
            Injector.tracker.logMessage("ActivityRecogService",
                    "new activity updated: ${activity.type}")
        }

        /**
         * Failures are logged with the exception under the ACTIVITY_RECOGNITION level. Nothing is
         * retried.
         */
        override fun onError(exception: Throwable) {
            Injector.tracker.logError(Tracker.LogLevel.ACTIVITY_RECOGNITION, "activity", exception, "ActivityRecogService")
        }
    }
}
