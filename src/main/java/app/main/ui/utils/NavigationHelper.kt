/*
 * Opens a geo URI for the destination with any app that can view it, and reports the result
 * through a callback.
 */
package app.main.ui.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prinora.domain.entity.GeoPoint

/** Hands a destination to the device's navigation (maps) app. */
class NavigationHelper {
    fun navigate(context: Context, destination: GeoPoint, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // The point is both the map position and the query. For example, 52.5,13.4 gives
        // geo:52.5,13.4?q=52.5,13.4.
        val uri = Uri.parse("geo:${destination.latitude},${destination.longitude}?q=${destination.latitude},${destination.longitude}")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            onSuccess()
        } catch (exception: ActivityNotFoundException) {
            onError(exception)
        }
    }
}
