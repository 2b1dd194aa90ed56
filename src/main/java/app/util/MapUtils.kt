package app.util

import android.content.Context
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.prinora.domain.entity.GeoPoint
import com.prinora.fami.R

fun GeoPoint.toLatLng(): LatLng = LatLng(latitude, longitude)

/** Readies a map the app shows: the Maps SDK is set up before the map's markers get their icons. */
fun configureMapForFami(map: GoogleMap, context: Context) {
    MapsInitializer.initialize(context)
}

/** The app's regular font, as the widgets' bold titles use its bold one. */
fun TextView.setWolaFont() {
    typeface = ResourcesCompat.getFont(context, R.font.sf_regular)
}
