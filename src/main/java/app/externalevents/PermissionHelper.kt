/*
 * Checks Android runtime permissions against the constructor's context and asks an activity for
 * the ones still missing. requestPermissions either starts the system request with code 1001,
 * whose answer reaches the activity's onRequestPermissionsResult, or calls the activity back at
 * once as a PermissionCallback when nothing is missing. Listeners for later results are held
 * through weak references so they can be collected. dispatchPermissionResult forwards a denial to
 * one of them or logs that none was there.
 */
package app.externalevents

import app.navigation.view.PermissionListener
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.core.Tracker
import app.core2.UserState
import java.lang.ref.WeakReference

open class PermissionHelper(
    private val context: Context,
    private val traker: Tracker,
    private val sharedPreferencesHelper: UserState
) {
    // Reference to original callback
    var neverAskAgainCallback = WeakReference<PermissionListener>(null)
    /**
     * Like neverAskAgainCallback, this starts empty; get() returns null until a listener is set,
     * and again after reset().
     */
    var askAgainCallback = WeakReference<PermissionListener>(null)

    fun isGranted(permission : String) : Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun hasLocationPermission() : Boolean {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun hasContactsPermission() : Boolean {
        return isGranted(Manifest.permission.READ_CONTACTS)
    }

    /** The permission the people search needs: the address book's. */
    fun hasPermission() = hasContactsPermission()

    /**
     * When every permission is already granted, the activity must implement PermissionCallback. It
     * then receives all the requested names, and an empty request yields an empty list.
     */
    fun requestPermissions(activity: Activity, vararg permissions : String) {
        // Collect the permissions that are not granted yet
        val neededPermissions = mutableListOf<String>()

        for(permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity.applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission)
            }
        }

        if(neededPermissions.size > 0) {
            val permissionsArray =
                neededPermissions.toTypedArray()
            ActivityCompat.requestPermissions(activity, permissionsArray, 1001)
        } else {
            (activity as PermissionCallback).onPermissionsGranted(permissions.toList())
        }
    }

    /**
     * methodName only labels the log line written when callback is null.
     */
    fun dispatchPermissionResult(callback : PermissionListener?, methodName: String, list : List<String>, accepted : Boolean) {
        if(callback != null) {
            callback.onPermissionsDenied(list, accepted)
        } else {
            traker.logMessage(TAG, "No permissions callback for $methodName")
        }
    }

    /** Forgets the listeners waiting for permission results. */
    fun reset() {
        neverAskAgainCallback = WeakReference(null)
        askAgainCallback = WeakReference(null)
    }

    interface PermissionCallback {
        fun onPermissionsGranted(listOf: List<String>)
    }

    companion object {
        private const val TAG = "PermissionHelper"
    }
}
