package app.ui.screens

import app.nav.state.BaseView
import app.album.photos.PlaceSearchAdapter
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.SafeZone

/**
 * Screen contract for creating or editing a group. The group id is never null, while the meeting
 * location, meeting point and safe zone may be.
 */
interface GroupCreationContract : BaseView {
    fun isEditable(): Boolean

    fun bindSelection(adapter: PlaceSearchAdapter)
    fun setLoading(show: Boolean)
    fun hideUsePosition()

    fun setPlaceAddress(address: String)

    fun hideMeetingPointPanel()

    fun showCurrentLocation(currentLocation: String)

    fun setPlaceName(name: String)

    fun showProgress()

    fun hideProgress()

    fun getSafeZone(): SafeZone?

    fun getMeetingLocation(): GeoPoint?

    fun getMeetingPoint(): MeetingPoint?

    fun getGroupId(): String

    fun showAddress(address: String?) {
        address?.let { showCurrentLocation(it) }
    }

    fun notifyDataChanged()
}
