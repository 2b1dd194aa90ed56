/*
 * Runs the screen for viewing, editing or creating a group. It loads registered users into a
 * member list, tracks selection against the group's existing numbers, and sends admin changes,
 * removals, leaving and avatar updates through use cases. start() must run first, since it reads
 * the relationship and the edit flag from the view arguments before drawing. Adapter callbacks
 * keep selectedUsers, addedMsisdns and removedMsisdns in step and redraw the buttons after each
 * change. Relationship events and loads for the current id replace the relationship and reload the
 * list and avatar.
 */
package app.presenter

import app.navigation.view.PermissionListener
import android.net.Uri
import app.album.photos.GroupPeopleAdapter
import app.album.photos.GroupPeopleCallback
import app.core.Tracker
import app.dialog.GroupUserDialog
import app.externalevents.AvatarPicker
import app.externalevents.EventListener
import app.externalevents.ProfileAvatarHelper
import app.image.loader.ResultCallback
import app.navigation.view.RelationshipView
import app.ui.screens.IntroContract
import app.usecase.CreateRelationshipUseCase
import app.externalevents.ExternalEventsHub
import app.usecase.ExternalEvent
import app.image.dimen.getString
import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import app.image.loader.ValueCallback
import app.navigation.view.PhotoView2
import app.usecase.UseCase
import com.prinora.domain.entity.User
import app.usecase.GetLocalRegisteredUsersUseCase
import app.usecase.GetLocalRelationshipUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.LeaveGroupUseCase
import app.usecase.RelationshipGroupDeleteMemberUseCase
import app.usecase.RelationshipGroupDemoteAdminUseCase
import app.usecase.RelationshipGroupPromoteAdminUseCase
import app.usecase.UpdateRelationshipUseCase
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.LimitAllowed
import app.analytics.DependencyContainer
import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

class GroupDetailsPresenter(
    view: IntroContract,
    navigator: RelationshipView,
    val leaveGroupUseCase: LeaveGroupUseCase,
    val getLocalRegisteredUsersUseCase: GetLocalRegisteredUsersUseCase,
    val profileAvatarHelper: ProfileAvatarHelper,
    val updateRelationshipUseCase: UpdateRelationshipUseCase,
    val getMyLocalUserUseCase: GetMyLocalUserUseCase,
    val relationshipGroupDeleteMemberUseCase: RelationshipGroupDeleteMemberUseCase,
    val relationshipGroupPromoteAdminUseCase: RelationshipGroupPromoteAdminUseCase,
    val relationshipGroupDemoteAdminUseCase: RelationshipGroupDemoteAdminUseCase,
    val getLocalRelationshipUseCase: GetLocalRelationshipUseCase,
    val createRelationshipUseCase: CreateRelationshipUseCase
) : BasePresenter<IntroContract, RelationshipView>(view, navigator),
        PermissionListener, GroupPeopleCallback, EventListener {

    /**
     * Handed to each member dialog opened in onUserClicked.
     */
    var hasUnsavedChanges: Boolean = false
    var myUser: MyUser? = null
    /**
     * Set once loadAvatar shows a group photo from the relationship; nothing here clears it.
     */
    var hasGroupPhoto: Boolean = false
    var avatarBytes: ByteArray? = null
    var avatarUri: Uri? = null

    var allGroupUsers: ArrayList<GroupUser> = ArrayList()
    /**
     * Members currently ticked. Its size is shown on screen, and its users go on to the next step.
     */
    var selectedUsers: ArrayList<GroupUser> = ArrayList()
    /**
     * When true, refreshView redraws from membersAdapter instead of reloading users, so the
     * adapter must already be set.
     */
    var isShowingPlaceholder: Boolean = false
    /**
     * Numbers already in the group. This is the baseline that decides whether a change counts as
     * an addition or a removal.
     */
    var existingMsisdns: ArrayList<Msisdn> = ArrayList()
    /**
     * Ticked numbers that are not in existingMsisdns.
     */
    var addedMsisdns: ArrayList<Msisdn> = ArrayList()
    /**
     * Existing numbers that are currently unticked.
     */
    var removedMsisdns: ArrayList<Msisdn> = ArrayList()
    val logTag = "GroupDetailsPresenter"
    var relationship: Relationship? = null
    /**
     * When set, this wins over the relationship's name as the title.
     */
    var nameOverride: String? = null
    /**
     * Overwritten in start() from the group_view_edit argument; it picks which buttons
     * updateActionButtons shows.
     */
    var isGroupViewEdit: Boolean = true
    var membersAdapter: GroupPeopleAdapter? = null
    /**
     * For an existing group, the picked bytes are uploaded at once and RelationshipUpdateCallback
     * takes the result. Otherwise the URI and bytes are kept here for group creation, and the
     * rounded image is shown right away.
     */
    val avatarPicker =
        AvatarPicker(view, profileAvatarHelper, { view.cardCount }) {
            if (relationship != null && relationship!!.isGroup) {
                updateRelationshipUseCase.updateRelationship(
                    relationship!!.id,
                    avatarBytes = it.byteArray,
                    callback = RelationshipUpdateCallback(
                        this@GroupDetailsPresenter,
                        it
                    )
                )
            } else {
                avatarUri = it.tempImageUri
                avatarBytes = it.byteArray?.data
                logger.logEvent(Tracker.LogLevel.GROUP_AVATAR_SELECTED)
                view.hideLoading()
                view.setLogo(it.roundedAvatar)
            }
        }

    init {
        attachUseCase(updateRelationshipUseCase)
        bindUseCase(getLocalRegisteredUsersUseCase)
        bindUseCase(getMyLocalUserUseCase)
        attachUseCase(relationshipGroupDeleteMemberUseCase)
        attachUseCase(relationshipGroupPromoteAdminUseCase)
        attachUseCase(relationshipGroupDemoteAdminUseCase)
        bindUseCase(getLocalRelationshipUseCase)
        attachUseCase(createRelationshipUseCase)
    }

    override fun start() {
        // Listeners are set first so that picker and permission results reach this presenter.
        companion.addActivityResultListener(avatarPicker)
        companion.setAskAgainListener(this)
        // With no relationship, or one of another type, this is null and the screen works on a new
        // group. A missing edit flag fails the Boolean cast.
        relationship = viewArguments!!.get("relationship") as? Relationship
        isGroupViewEdit = viewArguments!!.get("group_view_edit") as Boolean
        refreshView()
    }

    fun refreshView() {
        view.showError(getGroupTitle())
        updateActionButtons()
        // Reuses the existing adapter; otherwise GroupMembersLoader fetches the registered users.
        if (isShowingPlaceholder) {
            view.showCard(membersAdapter!!)
            view.showMessageRes(selectedUsers.size)
        } else {
            getLocalRegisteredUsersUseCase.execute(null, GroupMembersLoader(this))
        }
        // Outside edit mode, the empty state is hidden after each redraw.
        if (!isGroupViewEdit) {
            view.hideEmptyState()
        }
    }

    fun updateActionButtons() {
        if (isGroupViewEdit) {
            // The first state needs at least one ticked member and one pending addition or
            // removal. For example, three ticked with removed [B] takes it; three ticked with no
            // changes does not.
            if (selectedUsers.isEmpty().not() &&
                (addedMsisdns.isEmpty().not() || removedMsisdns.isEmpty().not())
            ) {
                view.showEmptyState()
            } else {
                view.navigateNext()
            }
        } else {
            view.dismissDialog()
        }
        // The ticked count is redrawn on every call.
        view.showMessageRes(selectedUsers.size)
    }

    override fun getTag(): String {
        return logTag
    }

    override fun onEvent(event: ExternalEvent) {
        if (event is ExternalEvent.RelationshipEvent) {
            val currentRelationshipId = if (relationship == null) null else relationship!!.id
            val updatedRelationshipId = event.relationship.id
            // Only events for the relationship already shown apply. With no relationship, as when
            // creating a group, every event is ignored.
            if (currentRelationshipId != null && currentRelationshipId == updatedRelationshipId) {
                relationship = event.relationship
                isShowingPlaceholder = false
                refreshView()
                loadAvatar()
            }
        }
    }

    override fun onPermissionsDenied(
        permissions: List<String>,
        permanentlyDenied: Boolean
    ) {
        // Known permissions show a message; the first unknown one is logged and ends the loop.
        for (permission in permissions) {
            // A message shows only when both the hash and the exact string match; every other
            // permission reaches one of the two log branches.
            if (permission.hashCode() != -406040016) {
                if (permission.hashCode() == 463403621 &&
                    permission == "android.permission.CAMERA"
                ) {
                    view.showMessage(getString(R.string.ppp_permission_fail_camera_default))
                } else {
                    logger.log(
                            Tracker.LogLevel.PERMISSIONS, "Unexpected failed permission '$permission'",
                            logTag
                    )
                    break
                }
            } else if (permission == "android.permission.READ_EXTERNAL_STORAGE") {
                view.showMessage(getString(R.string.ppp_permission_fail_gallery_default))
            } else {
                logger.log(
                        Tracker.LogLevel.PERMISSIONS, "Unexpected failed permission '$permission'",
                        logTag
                )
                break
            }
        }
    }

    override fun onUserClicked(user: GroupUser) {
        // The four actions are promote, demote, remove and open chat, in that order. The first
        // three read relationship!!, so they need an existing group.
        GroupUserDialog(context, hasUnsavedChanges, user, {
            relationshipGroupPromoteAdminUseCase.executeUseCase(
                RelationshipGroupPromoteAdminUseCase.RequestValues(
                    relationship!!.id.value, it.data
                ),
                PromoteMemberCallback(this)
            )
        }, {
            relationshipGroupDemoteAdminUseCase.executeUseCase(
                RelationshipGroupDemoteAdminUseCase.RequestValues(
                    relationship!!.id.value, it.data
                ),
                DemoteAdminCallback(
                    this
                )
            )
        }, {
            relationshipGroupDeleteMemberUseCase.executeUseCase(
                RelationshipGroupDeleteMemberUseCase.DeleteMemberRequestValues(
                    relationship!!.id.value, it.data
                ),
                RemoveMemberCallback(this)
            )
        }) {
            // Loading stays up while the member's local relationship is looked up;
            // GoToChatCallback continues from there.
            view.showLoading()
            getLocalRelationshipUseCase.execute(
                GetLocalRelationshipUseCase.LocalRelationshipRequestValues(it.data.msisdn),
                GoToChatCallback(this, it)
            )
        }.show()
    }

    override fun canSelect(user: GroupUser): Boolean {
        // Re-ticking an existing member cancels its pending removal, and ticking anyone else
        // records an addition. For example, with existing [A], unticking A gives removed [A], and
        // ticking A again gives removed []. Ticking B gives added [B]. The selection is always
        // allowed.
        if (existingMsisdns.contains(user.data.msisdn)) {
            if (removedMsisdns.contains(user.data.msisdn)) {
                removedMsisdns.remove(user.data.msisdn)
            }
        } else {
            addedMsisdns.add(user.data.msisdn)
        }
        selectedUsers.add(user)
        updateActionButtons()
        return true
    }

    override fun canDeselect(user: GroupUser): Boolean {
        // The owner of an existing group can't be unticked: a toast shows and the lists stay
        // unchanged.
        if (relationship != null && relationship!!.isGroup && user.isOwner) {
            view.showToast(R.string.error_generic_default)
            return false
        }
        // Unticking an existing member records a removal; unticking a new one just drops its
        // pending addition.
        if (existingMsisdns.contains(user.data.msisdn)) {
            removedMsisdns.add(user.data.msisdn)
        } else if (addedMsisdns.contains(user.data.msisdn)) {
            addedMsisdns.remove(user.data.msisdn)
        }
        selectedUsers.remove(user)
        updateActionButtons()
        return true
    }

    fun getGroupTitle(): String {
        nameOverride?.let { return it }
        // A non-group relationship, or one without a name, falls back to the default title string.
        return if (relationship?.isGroup == true && relationship?.name != null) {
            relationship!!.name!!
        } else getString(R.string.group_name_title_default)
    }

    fun loadAvatar() {
        // A pending picked image wins: it is decoded again at the card size and its bytes are
        // refreshed. Without one, the relationship's group photo is shown if present; with
        // neither, nothing changes.
        if (avatarUri != null) {
            profileAvatarHelper.decodeAvatarImages(
                avatarUri!!,
                avatarBytes,
                view.cardCount,
                object :
                    ResultCallback<ProfileAvatarHelper.AvatarResult> {
                    override fun onSuccess(result: ProfileAvatarHelper.AvatarResult) {
                        avatarBytes = result.byteArray?.data
                        view.setLogo(result.roundedAvatar)
                    }

                    override fun onError(throwable: Throwable) {
                        logger.logError(
                                Tracker.LogLevel.GROUP_AVATAR, "No avatar from $avatarUri",
                                throwable, logTag
                        )
                    }
                })
        } else {
            val groupPhoto = relationship?.groupPhoto
            if (groupPhoto != null) {
                hasGroupPhoto = true
                view.showTitle(groupPhoto)
            }
        }
    }

    fun goToChangeGroupName() = navigator.showRelationshipEditor()

    /** Camera and gallery each ask for their permission; the navigator opens the source once it is granted. */
    fun setGroupAvatar() = navigator.showImageSourceDialog(R.string.select_picture_chooser_title,
        { navigator.requestPermissions(Manifest.permission.CAMERA) },
        { navigator.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) })

    /**
     * The chosen members go on to the time step. A new group must first pass the group limit of
     * the user's plan; the last step creates it.
     */
    fun goToCreateGroup() {
        val current = relationship
        if (current != null) {
            // An existing group skips the limit check and passes false. Uri.EMPTY is passed when
            // no avatar was picked.
            navigator.showMembers(current, getGroupTitle(), selectedUsers.map { it.data }, false, avatarUri ?: Uri.EMPTY)
            return
        }
        // A new group goes on only when the check returns LimitAllowed; any other result pushes
        // the limit screen instead.
        DependencyContainer.settings.checkGroupLimit { limitResult ->
            if (limitResult != LimitAllowed) limitResult.pushLimitFragmentDefault(navigator)
            else navigator.showMembers(null, getGroupTitle(), selectedUsers.map { it.data }, true, avatarUri ?: Uri.EMPTY)
        }
    }

    /**
     * Needs a loaded relationship, since LeaveGroupAction reads its id with !!.
     */
    fun leaveGroup() = LeaveGroupAction(this).invoke()

    fun updateQuery(query: String) {
        // Filtering is left to the adapter; nothing happens before membersAdapter is set.
        membersAdapter?.setQuery(query)
    }

    fun getPendingAvatarTempUri(): Uri? = avatarUri

    fun setPendingAvatarTempUri(uri: Uri) {
        avatarUri = uri
    }

    fun loadGroupAvatar() = loadAvatar()

    companion object {
        // Applies a freshly loaded relationship and redraws the screen.
        @JvmStatic
        fun onRelationshipLoaded(presenter: GroupDetailsPresenter, relationship: Relationship) {
            presenter.relationship = relationship
            presenter.isShowingPlaceholder = false
            presenter.refreshView()
            presenter.loadAvatar()
        }
    }
}

/** Applies a loaded relationship through [GroupDetailsPresenter.onRelationshipLoaded]. */
fun GroupDetailsPresenter.applyRelationship(relationship: Relationship) = GroupDetailsPresenter.onRelationshipLoaded(this, relationship)

/**
 * start() reads this with !!, so the view must have arguments by then.
 */
val GroupDetailsPresenter.viewArguments: Bundle?
    get() = getViewArguments2()

/** The navigator, which also takes the presenter's picker and permission results. */
private val GroupDetailsPresenter.companion: RelationshipView
    get() = navigator

/**
 * The host activity, used as the context for member dialogs.
 */
private val GroupDetailsPresenter.context: Context
    get() = hostActivity()

/**
 * Registers the picker as the navigator's photo callback, which is how picked images reach
 * avatarPicker.
 */
private fun RelationshipView.addActivityResultListener(listener: PhotoView2.PhotoCallback) = setPhotoCallback(listener)

private val Relationship.isGroup: Boolean
    get() = isGroup()

/**
 * Used as the target size when avatars are decoded.
 */
val IntroContract.cardCount: Int
    get() = getCardCount()

/**
 * A null drawable leaves the current logo in place.
 */
private fun IntroContract.setLogo(drawable: Drawable?) {
    drawable?.let { setLogo(it) }
}

private fun IntroContract.showToast(messageRes: Int) = showMessage(getString(messageRes))

// Member lists hold Msisdn; a user's msisdn is its plain string.
private fun ArrayList<Msisdn>.contains(msisdn: String) = contains(Msisdn(msisdn))

/**
 * These wrappers build a new Msisdn for each call, so lookups and removals depend on how Msisdn
 * defines equality.
 */
private fun ArrayList<Msisdn>.add(msisdn: String) = add(Msisdn(msisdn))

private fun ArrayList<Msisdn>.remove(msisdn: String) = remove(Msisdn(msisdn))

/** The registered users come as a list of users. */
@Suppress("UNCHECKED_CAST")
internal fun GetLocalRegisteredUsersUseCase.execute(requestValues: UseCase.RequestValues?, onUsers: (List<User>) -> Unit) =
    execute(requestValues, ValueCallback<Any> { onUsers(it as List<User>) })

/**
 * A null result is turned into onError with an IllegalStateException, so onSuccess in loadAvatar
 * always receives a result.
 */
private fun ProfileAvatarHelper.decodeAvatarImages(uri: Uri, bytes: ByteArray?, size: Int, callback: ResultCallback<ProfileAvatarHelper.AvatarResult>) =
    decodeAvatarImages(uri, bytes, size, object : ResultCallback<ProfileAvatarHelper.AvatarResult?> {
        override fun onSuccess(result: ProfileAvatarHelper.AvatarResult?) {
            if (result != null) callback.onSuccess(result) else callback.onError(IllegalStateException("No avatar from $uri"))
        }

        override fun onError(exception: Throwable) = callback.onError(exception)
    })
