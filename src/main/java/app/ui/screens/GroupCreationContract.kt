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
    fun finishScreen()

    fun showSubtitle(text: String)

    fun onBackPressed()

    fun showToast(text: String)

    fun showDuration(human: String)

    fun showProgress()

    fun hideProgress()

    fun getSafeZone(): SafeZone?

    fun getMeetingLocation(): GeoPoint?

    fun getMeetingPoint(): MeetingPoint?

    fun getGroupId(): String

    fun setPlaceName(name: String) = showDuration(name)

    fun setPlaceAddress(address: String) = showSubtitle(address)

    fun showAddress(address: String?) {
        address?.let { showToast(it) }
    }

    fun notifyDataChanged()
}
