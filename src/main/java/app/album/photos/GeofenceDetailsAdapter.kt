/*
 * Shows one map row with a safe point marker, a zone circle and a radius label. Binding the row
 * creates the map view and asks for the map asynchronously. onMapReady keeps the map and draws the
 * stored point and radius when both are set. showZone stores new values, then either draws
 * straight onto a ready map or rebinds the row so the drawing happens in onMapReady.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemGeofenceDetailsMapBinding
import app.image.dimen.getFormattedString
import app.util.addGeofenceCircle
import app.util.addSafePointMarker
import app.util.centerCameraOn
import app.util.configureMapForFami
import app.util.toLatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.fami.R
import com.prinora.maps.WolaMapsApplication

class GeofenceDetailsAdapter : ListAdapter<Unit, GeofenceDetailsAdapter.MapViewHolder>(AlwaysSameDiffCallback()),
                               OnMapReadyCallback {
  init {
    // The list holds a single item, so the adapter shows one map row.
    submitList(listOf(Unit))
  }

  class MapViewHolder(val binding: ItemGeofenceDetailsMapBinding) : RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder = MapViewHolder(
      ItemGeofenceDetailsMapBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  var onEditClick: (() -> Unit)? = null

  var editable: Boolean = false

  /**
   * Applied as the row's layout height on every bind, so set it before the row is bound.
   */
  var mapHeight: Int = 0
  var geoPoint: GeoPoint? = null
  var zoneRadius: ZoneRadiusMeters? = null
  var googleMap: GoogleMap? = null

  override fun onBindViewHolder(holder: MapViewHolder, position: Int) = holder.binding.run {
    clRoot.updateLayoutParams<RecyclerView.LayoutParams> { height = mapHeight }

    mapView.onCreate(null)
    mapView.getMapAsync(this@GeofenceDetailsAdapter)

    // A missing radius is shown as 0.
    tvSafeArea.text = getFormattedString(R.string.geofence_details_safe_area_meters_format, zoneRadius?.value ?: 0)

    ivEdit.setOnClickListener {
      onEditClick?.invoke()
    }
    ivEdit.visibility = if (!editable) View.GONE else View.VISIBLE
  }

  // OnMapReadyCallback
  override fun onMapReady(map: GoogleMap) {
    configureMapForFami(map, WolaMapsApplication.instance)

    googleMap = map

    val point = geoPoint
    val zone = zoneRadius

    if (point != null && zone != null) {
      showZone(point, zone.value, animate = true)
    }
  }

  fun showZone(
      geoPoint: GeoPoint,
      radius: Int,
      animate: Boolean
  ) {
    val map = googleMap

    // Compared before the fields are overwritten below: the same point with radius 150 against a
    // stored 150 gives false and skips the rebind.
    val needsUpdate = this.geoPoint != geoPoint || zoneRadius?.value != radius

    this.geoPoint = geoPoint
    this.zoneRadius = ZoneRadiusMeters(radius)

    if (animate) {
      // If the map is not ready yet, onMapReady draws the stored values later.
      if (map != null) {
        // Clearing first removes the previous marker and circle.
        map.clear()
        val latLng = geoPoint.toLatLng()
        addSafePointMarker(map, latLng)
        addGeofenceCircle(map, latLng, radius.toDouble())
        centerCameraOn(map, latLng)
      }
    } else {
      // Rebinding requests the map again, which redraws the zone in onMapReady
      if (needsUpdate) notifyItemChanged(0)
    }
  }
}
