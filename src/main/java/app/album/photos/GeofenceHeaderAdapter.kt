/*
 * Supplies exactly one fixed header row, built from the geofence details header layout. The init
 * block submits a one-element Unit list. Binding does nothing because the row has no data to fill.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemGeofenceDetailsHeaderBinding

class GeofenceHeaderAdapter : ListAdapter<Unit, GeofenceHeaderAdapter.GeofenceHeaderHolder>(
    AlwaysSameDiffCallback()
) {

    init {
        // Submitting in init means the header row exists as soon as the adapter is created,
        // without any outside call.
        submitList(listOf(Unit))
    }

    override fun onBindViewHolder(holder: GeofenceHeaderHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeofenceHeaderHolder {
        return GeofenceHeaderHolder(
            ItemGeofenceDetailsHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    class GeofenceHeaderHolder(binding: ItemGeofenceDetailsHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
