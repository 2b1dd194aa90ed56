/*
 * Joins activity, navigation and profile-edit operations with closing the map flow, naming a
 * meeting point and a String selection listener.
 */
package app.navigation.view

import app.presenter.ProfileEditView
import com.prinora.domain.entity.Relationship

interface ContactView : ActivityView, Navigator, ProfileEditView {
    fun closeMapFlow(selectedRelationship: Relationship)

    fun onMeetingPointNamed(name: String)

    fun setOnSelected(listener: (String) -> Unit)
}
