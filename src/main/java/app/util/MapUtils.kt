package app.util

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.ui.screens.PhotosView
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RelationshipId
import com.prinora.fami.R

fun GeoPoint.toLatLng(): LatLng = LatLng(latitude, longitude)

/** Draws a safe zone's circle of radiusMeters around center, the same green as the zone editor's. */
@JvmName("addGreenGeofenceCircle")
fun GoogleMap.addGeofenceCircle(center: LatLng, radiusMeters: Double): Circle =
    addCircle(CircleOptions().center(center).radius(radiusMeters)
        .fillColor(Color.argb(64, 46, 125, 50)).strokeColor(Color.rgb(46, 125, 50)).strokeWidth(2f))

/** Readies a map the app shows: the Maps SDK is set up before the map's markers get their icons. */
fun configureMapForFami(map: GoogleMap, context: Context) {
    MapsInitializer.initialize(context)
}

/** A safe zone's centre, marked on the map. */
fun addSafePointMarker(map: GoogleMap, point: LatLng): Marker = map.addMarker(MarkerOptions().position(point))

/** A safe zone's area: [radius] metres around [center]. */
fun addGeofenceCircle(map: GoogleMap, center: LatLng, radius: Double): Circle =
    map.addCircle(CircleOptions().center(center).radius(radius))

fun centerCameraOn(map: GoogleMap, point: LatLng) = map.moveCamera(CameraUpdateFactory.newLatLng(point))

/** The app's regular font, as the widgets' bold titles use its bold one. */
fun TextView.setWolaFont() {
    typeface = ResourcesCompat.getFont(context, R.font.sf_regular)
}

/** Closes the map's group switcher, then runs the action. */
fun PhotosView.loadDefault(action: (() -> Unit)? = null) = setDownloadEnabled(true, action)

/** Shows the map on the given tab for the given relationship. */
fun PhotosView.navigateWithDefaults(tab: PhotosView.HomeTab, relationshipId: RelationshipId) =
    showTabMessage(tab, relationshipId.value, null)
