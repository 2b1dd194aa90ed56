/*
 * Builds the group's final screen from the navigator's arguments. Start copies the relationship,
 * name, members and sharing time into fields, then pushes them to the view. The photo, when one
 * was picked, is decoded off the view, and its bytes land in avatarBytes later. A missing
 * relationship marks a new group, which alone runs the plan's group limit check. The fields stay
 * on the presenter for the create or update step.
 */
package app.presenter

import android.net.Uri
import app.analytics.DependencyContainer
import app.core2.TimeFormatter
import app.externalevents.ProfileAvatarHelper
import app.image.loader.ResultCallback
import app.nav.state.ViewContract
import app.navigation.view.RelationshipView
import app.usecase.CreateRelationshipUseCase
import app.usecase.CreateWolaUseCase
import app.usecase.UpdateRelationshipUseCase
import app.usecase.UpgradeWolaUseCase
import app.util.getUri
import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R

/**
 * The last step of a group: shows the chosen name, members, photo and sharing time that the
 * group navigator passed in its arguments; the screen then creates or updates the group. A new
 * group first passes the group limit of the user's plan.
 */
class CreateGroupPresenter(
    view: ViewContract,
    navigator: RelationshipView,
    val createRelationshipUseCase: CreateRelationshipUseCase,
    val updateRelationshipUseCase: UpdateRelationshipUseCase,
    val groupTimeUseCase: CreateWolaUseCase,
    val upgradeWolaUseCase: UpgradeWolaUseCase,
    val timeFormatter: TimeFormatter,
    val profileAvatarHelper: ProfileAvatarHelper
) : BasePresenter<ViewContract, RelationshipView>(view, navigator) {

    /**
     * Null means a new group; start sets it from the arguments, and only a null value leads to the
     * limit check.
     */
    var relationship: Relationship? = null
    var groupName: String = ""
    var selectedUsers: List<User> = emptyList()
    /**
     * Sharing span in milliseconds, added to the current time to get the end; null when no time
     * was chosen.
     */
    var groupTime: Long? = null
    /**
     * Stays null until the photo's decode succeeds, and stays null when it fails or no photo was
     * picked.
     */
    var avatarBytes: JpgByteArray? = null

    init {
        bindUseCase(createRelationshipUseCase)
        bindUseCase(updateRelationshipUseCase)
        bindUseCase(groupTimeUseCase)
        bindUseCase(upgradeWolaUseCase)
    }

    override fun start() {
        // Without arguments nothing is shown, and no limit check runs.
        val arguments = getViewArguments2() ?: return
        relationship = arguments.getSerializable("relationship") as? Relationship
        groupName = arguments.getString("group_name") ?: ""
        // A missing or wrongly typed member list becomes an empty list rather than failing.
        @Suppress("UNCHECKED_CAST")
        selectedUsers = arguments.getSerializable("group_users") as? ArrayList<User> ?: arrayListOf()
        // The navigator writes -1 when no time was chosen.
        groupTime = arguments.getLong("group_time", -1L).takeIf { it != -1L }

        view.setGroupName(groupName)
        // Copied because the view takes an ArrayList while the field is a plain List.
        view.showMembers(ArrayList(selectedUsers))
        // an empty uri: no photo was picked
        arguments.getUri("avatar_temporal_uri")?.takeIf { it.toString().isNotEmpty() }?.let { loadAvatar(it) }
        // With a span of 3600000 the end is now plus one hour; the remaining line formats from now
        // to that end, and the until line shows the end's clock time.
        groupTime?.let { timeFormatter.currentMillis() + it }?.let {
            view.showRemainingTime(timeFormatter.formatInterval(timeFormatter.currentMillis(), it))
            view.showUntilTime(timeFormatter.formatTime(it))
        }
        // Only a new group is checked, so editing an existing group never meets the limit screen.
        if (relationship == null) {
            DependencyContainer.settings.checkGroupLimit { limitResult ->
                if (limitResult != LimitAllowed) {
                    // Any result but LimitAllowed pushes the plan's limit screen through the group
                    // navigator.
                    limitResult.pushLimitFragmentDefault(navigator)
                }
            }
        }
    }

    private fun loadAvatar(uri: Uri) {
        // The uri is shown at once, while the bytes to upload arrive only when the decode answers.
        view.setPhotoUri(uri.toString())
        // Decoded at the group avatar's size, read in pixels from the host activity's resources.
        profileAvatarHelper.decodeAvatarImages(uri, null, hostActivity().resources.getDimensionPixelSize(R.dimen.group_create_avatar_size),
            object : ResultCallback<ProfileAvatarHelper.AvatarResult?> {
                override fun onSuccess(result: ProfileAvatarHelper.AvatarResult?) {
                    // A null result leaves avatarBytes null.
                    avatarBytes = result?.byteArray
                }

                override fun onError(exception: Throwable) {
                    view.showError(exception)
                }
            })
    }
}
