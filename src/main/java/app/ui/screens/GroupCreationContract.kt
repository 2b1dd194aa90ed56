package app.ui.screens

import app.nav.state.BaseView
import app.album.photos.PlaceSearchAdapter
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.SafeZone

/**
 * Screen contract for creating or editing a group. safeZone and relationshipId are never null,
 * while meetingLocation and meetingPoint may be.
 */
interface GroupCreationContract : BaseView {
    fun isEditable(): Boolean

    fun bindSelection(adapter: PlaceSearchAdapter)
    fun setLoading(show: Boolean)
    fun finishScreen()

    fun showSubtitle(text: String)

    fun showLoading()
    fun hideLoading()

    fun onBackPressed()

    fun showToast(text: String)

    fun showDuration(human: String)

    val safeZone: SafeZone

    val meetingLocation: GeoPoint?

    val meetingPoint: MeetingPoint?

    val relationshipId: String
}
