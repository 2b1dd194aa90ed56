/*
 * Hosts the group details flow as an activity. It opens a details screen for the relationship
 * passed in the launching intent, then slides name, time and creation screens over it in the same
 * container, feeding each one through a Bundle of argument keys. The screens call back through the
 * RelationshipView methods at the end, which map onto the show, save and finish methods here. The
 * details fragment is kept in contentFragment so that a saved name can be pushed into its
 * presenter and its temporary avatar dropped on back. Permission grants reuse the camera and
 * gallery launchers of ImageNavigatorImpl, and Navigator calls go to an embedded
 * FragmentNavigator.
 */
package com.prinora.maps.navigator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.externalevents.PermissionHelper
import app.externalevents.StepStateProvider
import app.navigation.FragmentNavigator
import app.navigation.GroupNavigatorManagerProvider
import app.navigation.view.Navigator
import app.navigation.view.RelationshipView
import app.presenter.GroupDetailsPresenter
import app.ui.screens.GroupCreationView
import app.ui.screens.GroupDetailsView
import app.ui.screens.GroupNameFragment
import app.ui.screens.GroupTimeFragment
import app.util.putUri
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.helper.DisplayCutoutDetector

class GroupNavigatorImpl : ImageNavigatorImpl(), RelationshipView, PermissionHelper.PermissionCallback, StepStateProvider, Navigator {

    /**
     * Set by showInitialFragment to the details screen. While it is null, saveGroupName only goes
     * back and onBackPressed skips the avatar cleanup.
     */
    var contentFragment: GroupDetailsView? = null

    /**
     * Configured once at construction with a manager provider bound to this activity; every
     * Navigator method below forwards to it unchanged.
     */
    val embeddedNavigator = FragmentNavigator().also {
        it.configure(GroupNavigatorManagerProvider(this), "GroupNavigatorImpl", logger)
    }

    /**
     * Its bottomInset LiveData is what getStepState hands out.
     */
    val displayCutoutDetector = DisplayCutoutDetector()

    override val layoutResId = R.layout.navigator_group

    /**
     * Packs the relationship, which may be null, and the edit flag into the fragment's arguments,
     * under the same keys the launching intent uses.
     */
    private fun newGroupDetailsView(host: Activity, relationship: Relationship?, edit: Boolean) =
        GroupDetailsView().apply { arguments = Bundle().apply { putSerializable("relationship", relationship); putBoolean("group_view_edit", edit) } }

    override fun showInitialFragment() {
        // In edit mode the relationship extra may be absent, so a null is passed on, and the root
        // is painted white.
        if (intent.getBooleanExtra("group_view_edit", false)) {
            val root = findViewById<View>(R.id.rootView) as LinearLayout
            root.setBackgroundColor(resources.getColor(R.color.primary_white))

            contentFragment = newGroupDetailsView(
                this,
                intent.getSerializableExtra("relationship") as? Relationship,
                true
            )
            addFragment(R.id.fl_container, contentFragment!!)
        } else {
            // Outside edit mode the non-null cast throws when the intent carries no relationship,
            // so launchers must always supply one.
            contentFragment = newGroupDetailsView(
                this,
                intent.getSerializableExtra("relationship") as Relationship,
                false
            )
            addFragment(R.id.fl_container, contentFragment!!)
        }

        // Orientation is locked to portrait only on releases before Android O; later releases are
        // left as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Slides the name editor over the details screen; saveGroupName later closes it with a back
     * press.
     */
    fun showGroupNameView(
        relationship: Relationship?,
        name: String
    ) {
        val fragment: Fragment = GroupNameFragment()
        fragment.arguments =
            Bundle().apply {
                putSerializable(
                    "relationship",
                    relationship
                )
                putSerializable(
                    "group_name",
                    name
                )
            }
        addFragmentWithSlide(R.id.fl_container, fragment)
    }

    fun saveGroupName(name: String) {
        // The new name is stored twice: as nameOverride on the presenter, which
        // showRelationshipEditor reads back, and on the visible screen through setGroupName. The
        // cast throws if the presenter is of another type.
        contentFragment?.run {
            val presenter = this@run.presenter as GroupDetailsPresenter
            presenter.nameOverride = name
            setGroupName(name)
        }
        // Pops the name editor. The overridden onBackPressed deletes the temp avatar only when the
        // details screen is reported as shown.
        onBackPressed()
    }

    fun showGroupTimeView(
        relationship: Relationship?,
        name: String,
        selectedUsers: List<User>,
        isEditMode: Boolean,
        temporalAvatar: Uri?
    ) {
        val fragment: Fragment = GroupTimeFragment()
        // Copied into an ArrayList because putSerializable needs a Serializable, which the List
        // interface does not guarantee.
        val usersArrayList =
            ArrayList(selectedUsers)
        fragment.arguments =
            Bundle().apply {
                putSerializable(
                    "relationship",
                    relationship
                )
                putSerializable(
                    "group_name",
                    name
                )
                putSerializable(
                    "group_users",
                    usersArrayList
                )
                putBoolean(
                    "is_group_edit_mode",
                    isEditMode
                )
                putUri(
                    "avatar_temporal_uri",
                    temporalAvatar
                )
            }
        addFragmentWithSlide(R.id.fl_container, fragment)
    }

    fun showGroupCreationView(
        relationship: Relationship?,
        name: String,
        selectedUsers: List<User>,
        isEditMode: Boolean,
        temporalAvatar: Uri?,
        time: Millis?
    ) {
        val fragment: Fragment = GroupCreationView()
        val usersArrayList =
            ArrayList(selectedUsers)
        // A missing time is stored as -1: Millis(90000) becomes 90000 and null becomes -1, so the
        // reader can tell "no time" apart.
        val millis: Long? = time?.value
        fragment.arguments =
            Bundle().apply {
                putSerializable(
                    "relationship",
                    relationship
                )
                putSerializable(
                    "group_name",
                    name
                )
                putSerializable(
                    "group_users",
                    usersArrayList
                )
                putBoolean(
                    "is_group_edit_mode",
                    isEditMode
                )
                putUri(
                    "avatar_temporal_uri",
                    temporalAvatar
                )
                putLong(
                    "group_time",
                    millis ?: -1
                )
            }
        addFragmentWithSlide(R.id.fl_container, fragment)
    }

    /**
     * Returns RESULT_OK with the relationship extra. finishWithEmptyResult also returns RESULT_OK,
     * so the caller tells the two apart only by whether the extra is present.
     */
    fun finishWithRelationship(relationship: Relationship) {
        val result = Intent()
        result.putExtra("relationship", relationship)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    fun finishWithEmptyResult() {
        val result = Intent()
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    fun finishActivity() {
        finish()
    }

    fun goBack() {
        onBackPressed()
    }

    /**
     * Each granted permission launches its picker with fromCamera = true, which makes
     * onActivityResult send even a gallery pick through the cropper; other permissions are
     * ignored.
     */
    override fun onPermissionsGranted(permissions: List<String>) {
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.CAMERA -> openCamera(true)
                Manifest.permission.READ_EXTERNAL_STORAGE -> openGallery(true)
            }
        }
    }

    fun onDismiss() {
        finish()
    }

    override fun onBackPressed() {
        // The temporary avatar of the details screen is deleted before leaving, but only when
        // isFragmentShown reports that screen by its view name. The cast throws if the presenter
        // is of another type.
        if (contentFragment?.let { isFragmentShown(it.getViewName()) } == true) {
            (contentFragment?.presenter as GroupDetailsPresenter).profileAvatarHelper.deleteTempAvatar()
        }
        super.onBackPressed()
    }

    /**
     * Navigator calls are passed straight to embeddedNavigator.
     */
    override fun navigateTo(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.navigateTo(fragment, screenName, transitionType)
    }

    override fun replaceWith(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.replaceWith(fragment, screenName, transitionType)
    }

    override fun addTo(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.addTo(fragment, screenName, transitionType)
    }

    override fun handleBackPress(screenName: String?): Boolean {
        return embeddedNavigator.handleBackPress(screenName)
    }

    /**
     * Step state is answered with the cutout detector's bottom inset.
     */
    override fun getStepState(): LiveData<Int> {
        return displayCutoutDetector.bottomInset
    }

    /**
     * The RelationshipView callbacks from the screens are mapped onto this activity's own methods
     * from here on.
     */
    override fun showRelationshipDetails(relationship: Relationship) = finishWithRelationship(relationship)

    /**
     * isEditMode is the inverse of isNew, so a new group opens the time screen outside edit mode.
     */
    override fun showMembers(relationship: Relationship?, relationshipName: String, members: List<User>, isNew: Boolean, groupImageUrl: Uri) =
        showGroupTimeView(relationship, relationshipName, members, !isNew, groupImageUrl)

    /**
     * The editor's name prefers the presenter's nameOverride, then the relationship's name, then
     * an empty string. With no override and a relationship named Family, the editor gets Family;
     * with neither, it gets an empty name.
     */
    override fun showRelationshipEditor() = showGroupNameView(intent.getSerializableExtra("relationship") as? Relationship, (contentFragment?.presenter as? GroupDetailsPresenter)?.run { nameOverride ?: relationship?.name }.orEmpty())

    override fun hideRelationshipEditor() = goBack()

    override fun onSaveFinished() = finish()

    override fun showNameError(messageId: String) = goBack(messageId)

    /**
     * Removal finishes with RESULT_OK and no relationship extra.
     */
    override fun removeRelationship() = finishWithEmptyResult()

    /**
     * onPicker is passed through as the creation screen's edit-mode flag.
     */
    override fun saveRelationship(relationship: Relationship?, newRelationshipName: String, participant: List<User>, onPicker: Boolean, profileImage: Uri?, timestamp: Millis) =
        showGroupCreationView(relationship, newRelationshipName, participant, onPicker, profileImage, timestamp)

    override fun updateRelationshipName(relationship: Relationship, newRelationshipName: String) = saveGroupName(newRelationshipName)
}
