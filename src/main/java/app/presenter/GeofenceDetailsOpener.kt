/*
 * Opens the geofence details screen once a relationship lookup finishes, passing the relationship,
 * new name and location as serialized arguments.
 */
package app.presenter

import android.os.Bundle
import app.ui.screens.GeofenceDetailsFragment
import app.util.replaceFragmentDefault
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.ShortString

class GeofenceDetailsOpener(
        val presenter: BasePresenter<*, *>,
        val shortName: ShortString,
        val location: GeoPoint
) : (Relationship?) -> Unit {
    override fun invoke(result: Relationship?) {
        // A null result opens nothing, so the screen is skipped silently.
        if (result != null) {
            (presenter.navigator as ProfileEditView).replaceFragmentDefault(GeofenceDetailsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_relationship", result)
                    // The raw short string is wrapped as a ShortSafeZoneName before it is stored.
                    putSerializable("arg_new_name", ShortSafeZoneName(shortName))
                    putSerializable("arg_new_location", location)
                }
            })
        }
    }
}
