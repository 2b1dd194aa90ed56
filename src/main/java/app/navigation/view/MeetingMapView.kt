package app.navigation.view

import android.content.Intent
import com.prinora.maps.navigator.LiveNavigatorImpl
import app.core.Lifecycle
import app.presenter.ProfileEditView
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.User
import com.prinora.maps.component.BottomNavBar
import app.image.loader.ResultCallback

/**
 * Widest screen contract, covering map, chat, tabs, settings and upgrade flows, plus everything in
 * MainView.
 */
interface MeetingMapView : PhotoView2, NavigatingView, BooleanCallbackView, MainView, ProfileEditView {

    fun openSmsApp(phoneNumber: String)

    fun setListener(listener: StringCallback)

    fun dismissOverlay()

    fun showMeetingPointView(meetingPointName: String, currentLocation: GeoPoint, meetingPoint: MeetingPoint)

    /**
     * Profile and chat images use separate PhotoCallback listeners.
     */
    fun addProfileImageListener(profileImageListener: PhotoView2.PhotoCallback)

    fun addChatImageListener(chatImageListener: PhotoView2.PhotoCallback)

    /** The album's pictures come to the callback that the navigator keeps. */
    fun addPhotoCallback(photoCallback: PhotoView2.PhotoCallback) = setPhotoCallback(photoCallback)

    fun isChatShown(): Boolean

    fun showChat(relationship: Relationship)

    /** Opens the live that the token names in the live screen. */
    fun openLiveRelationship(token: String) {
        getActivity().startActivity(Intent(getActivity(), LiveNavigatorImpl::class.java).putExtra("live_token", token))
    }

    fun isHomeTabShown(): Boolean

    fun isMapShownForUser(): Boolean

    fun showDefaultTab()

    /**
     * onMapLoaded is a ResultCallback of Unit. Both flags are nullable Booleans.
     */
    fun showMapForRelationship(contactName: String, onMapLoaded: ResultCallback<Unit>, forLiveLocation: Boolean?, displayMeetingPoints: Boolean?)

    /** A relationship just made, on the map; onMapLoaded runs once the map shows it. */
    fun showPremiumFragment(relationshipId: RelationshipId, onMapLoaded: () -> Unit, forLiveLocation: Boolean?, displayMeetingPoints: Boolean?) =
        showMapForRelationship(relationshipId.value, object : ResultCallback<Unit> {
            override fun onSuccess(result: Unit) = onMapLoaded()

            override fun onError(exception: Throwable) {}
        }, forLiveLocation, displayMeetingPoints)

    fun pickRelationship(relationship: Relationship)

    fun showGeofenceList(relationship: Relationship, location: GeoPoint)

    fun startGroupDetail(relationship: Relationship)

    fun showAbout()

    fun showEditProfile()

    fun startSplash()

    fun startNoPremiumFreemium()

    /**
     * The upgrade screen is given the LimitNotAllowedUpgrade reason.
     */
    fun startNoPremiumUpgrade(reason: LimitNotAllowedUpgrade.Reason)

    fun accept(phoneNumber: String)

    fun showChangePassword()

    fun showChangeEmail()

    fun showSearch()

    fun openSettings()

    fun refreshMap()

    fun selectNavTab(tab: BottomNavBar.NavButton)

    fun highlightButton(tab: BottomNavBar.NavButton) = selectNavTab(tab)

    fun selectNavButton(tab: BottomNavBar.NavButton) = selectNavTab(tab)

    /** Opens the user's own live after it expired. */
    fun onLiveExpired()

    /** Leaves a finished account change for the map. */
    fun onUserSignedIn() = onSaveFinished()

    fun startRequestNavigator(destinationNotification: String)

    fun startPeopleSelection()

    fun showBigPicture(title: String, currentLocation: User)

    fun navigateToDestination(destinationNotification: GeoPoint, location: Lifecycle)

    fun showPhotos(users: String)

    /** The map panel's photos widget opens the relationship's photos. */
    fun removeRelationship(relationshipId: RelationshipId) = showPhotos(relationshipId.value)

    /** The map panel's timer widget opens the relationship's sharing time and its requests. */
    fun blockUser(relationshipId: RelationshipId) = startRequestNavigator(relationshipId.value)

    /** The map panel's chat widget opens the relationship's chat. */
    fun shareRelationship(relationship: Relationship) = showChat(relationship)

    fun showBrowser(url: String, title: String)

    /**
     * Single-method callback delivering one String, registered through setListener.
     */
    interface StringCallback {
        fun onResult(string: String)

        fun onRelationshipSelected(relationshipId: RelationshipId) = onResult(relationshipId.value)
    }
}
