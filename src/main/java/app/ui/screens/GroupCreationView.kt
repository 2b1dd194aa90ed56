/*
 * Fragment screen that shows a group being created or edited, and sends the result through the
 * CreateGroupPresenter it builds. initView binds the widgets from the layout, and the presenter
 * fills them through the setter and show methods. The create-or-edit button listener reads the
 * presenter's relationship, selected users, group name and avatar to choose between an update call
 * and a create call. The lateinit widget fields are shared by all these methods, so initView must
 * run before any of them. Private extensions at the end turn plain member numbers into Msisdn
 * values and map progress and back navigation onto ViewContract and Navigator calls.
 */
package app.ui.screens

import app.navigation.view.RelationshipView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.DependencyContainer
import app.chat.adapter.GroupMemberWidget
import app.chat.adapter.RemoveMemberClickListener
import app.usecase.UpgradeWolaUseCase
import app.nav.state.ViewContract
import app.presenter.AvatarSaveCallback
import app.presenter.BasePresenter
import app.presenter.AllPresenter
import app.navigation.view.Navigator
import app.usecase.CreateRelationshipUseCase
import app.usecase.UpdateRelationshipUseCase
import app.image.loader.ResultCallback
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RelationshipId
import app.presenter.CreateGroupPresenter
import app.presenter.RelationshipSaveCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.GroupPeopleToolbar
import com.prinora.maps.component.InternetImageView

class GroupCreationView :
        PresenterFragment(), ViewContract {
    /**
     * Each widget field is assigned only in initView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBtnGroupCreateOrEdit: Button
    lateinit var mBtnGroupNameCancel: Button
    lateinit var mGroupPeopleToolbar: GroupPeopleToolbar
    lateinit var mIvGroupPhoto: InternetImageView
    lateinit var mTvGroupCreationTitle: TextView
    lateinit var mTvGroupName: TextView
    lateinit var mTvGroupCreationSubtitle: TextView
    lateinit var mTvGroupCreationRemaining: TextView
    lateinit var mTvGroupCreationUntil: TextView
    override fun getViewName(): String =
        "GroupCreationView"

    override fun getLayoutId(): Int =
        R.layout.view_group_creation

    override fun initView(view: View) {
        mBtnGroupNameCancel = view.findViewById(R.id.btnGroupCreationCancel)
        mBtnGroupCreateOrEdit = view.findViewById(R.id.btnGroupCreateOrEdit)
        mGroupPeopleToolbar = view.findViewById(R.id.groupPeopleToolbar)
        mIvGroupPhoto = view.findViewById(R.id.ivGroupPhoto)
        mTvGroupCreationTitle = view.findViewById(R.id.tvGroupCreationTitle)
        mTvGroupName = view.findViewById(R.id.tvGroupName)
        mTvGroupCreationSubtitle = view.findViewById(R.id.tvGroupCreationSubtitle)
        mTvGroupCreationRemaining = view.findViewById(R.id.tvGroupCreationRemaining)
        mTvGroupCreationUntil = view.findViewById(R.id.tvGroupCreationUntil)
    }

    /**
     * The host activity must implement RelationshipView, or this cast throws ClassCastException. The
     * upgrade use case is registered with DependencyContainer before the presenter receives it.
     */
    override fun createPresenter(): AllPresenter {
        // The fragment is passed as the screen view and the host activity as the RelationshipView,
        // while the remaining arguments are built from DependencyContainer.
        return CreateGroupPresenter(
            this,
            activity as RelationshipView,
            DependencyContainer.createRelationshipUseCase(),
            DependencyContainer.createUpdateRelationshipUseCase(),
            DependencyContainer.createWolaUseCase(),
            UpgradeWolaUseCase(DependencyContainer.network(), DependencyContainer.store())
                .also { DependencyContainer.registerUpgradeUseCase(it) },
            DependencyContainer.createTimeFormatter(),
            DependencyContainer.createNotifier()
        )
    }

    override fun onViewPaused() {
        // Both listeners cast presenter to CreateGroupPresenter and throw ClassCastException if it
        // is another type; inside apply, this@apply is that presenter, handed to the save
        // callbacks so the results come back to it.
        mBtnGroupCreateOrEdit.setOnClickListener { _ ->
            (presenter as CreateGroupPresenter).apply {
                // an existing group is updated, otherwise a new group is created
                if (relationship != null && relationship!!.isGroup()) {
                    view.showProgress()
                    // Updating sends the relationship id, the members and the name but no avatar
                    // bytes, and reports through AvatarSaveCallback.
                    updateRelationshipUseCase.updateRelationship(
                        relationship!!.id,
                        selectedUsers.map { it.msisdn },
                        groupName,
                        callback = AvatarSaveCallback(this@apply)
                    )
                } else {
                    view.showProgress()
                    // Creation always uses type GROUP and passes true for createFamily, together
                    // with the presenter's avatar bytes, which may be null; two selected users,
                    // for example, reach the use case as two Msisdn values in selection order.
                    createRelationshipUseCase.createRelationship(
                        selectedUsers.map { it.msisdn },
                        Relationship.Type.GROUP,
                        groupName,
                        avatarBytes,
                        true,
                        callback = RelationshipSaveCallback(this@apply)
                    )
                }
            }
        }
        // Cancel only asks the presenter's navigator to handle a back press; no save call is made
        // here.
        mBtnGroupNameCancel.setOnClickListener {
            (presenter as CreateGroupPresenter).navigator.navigateBack()
        }
    }

    override fun setActionText(text: String) {
        mBtnGroupCreateOrEdit.text = text
    }

    override fun setTitle(title: String) {
        mTvGroupCreationTitle.text = title
    }

    override fun setGroupName(name: String) {
        // The name text is set before the label is made visible, so it does not appear with old
        // text.
        mTvGroupName.text = name
        mTvGroupName.visibility = View.VISIBLE
    }

    /**
     * Each call rebuilds the member row from scratch: old views and the widget list are discarded,
     * then the toolbar gets one wrap-content container holding a horizontal row with one
     * GroupMemberWidget per user, in list order.
     */
    override fun showMembers(users: ArrayList<User>) {

        with(mGroupPeopleToolbar) {
            removeAllViews()
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // Clearing clickable makes the widgets built below non-removable, because the same
            // flag is passed to each GroupMemberWidget and gates the remove listener.
            clickable = false
            mMembersWolaWidgetList = ArrayList()
            this.mLlWaveMembersContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            this.mLlWaveMembersContainer.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            for (u in users) {
                mMembersWolaWidgetList.add(
                        GroupMemberWidget(
                                context,
                                u, clickable
                        )
                )
                // A remove listener is attached only while the toolbar's clickable state is true,
                // and it receives the toolbar and that user.
                if (clickable) {
                    mMembersWolaWidgetList.last().setOnClickListener(
                        RemoveMemberClickListener(this, u)
                    )
                }

                // last() is the widget added in this same iteration.
                mLlWaveMembersContainer.addView(mMembersWolaWidgetList.last())
            }
            val mainContainer = LinearLayout(context).apply {
                layoutParams =
                        LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
            }
            // mainContainer is attached to the toolbar before the member row goes into it; with an
            // empty users list the toolbar still gets an empty container and an empty row.
            addView(mainContainer)
            mainContainer.addView(mLlWaveMembersContainer)
        }

    }

    override fun setPhotoUri(uri: String) {
        mIvGroupPhoto.loadUrl(uri)
    }

    /**
     * Remaining time also reveals the subtitle, whereas showUntilTime reveals only its own text.
     */
    override fun showRemainingTime(remainingTime: String) {
        mTvGroupCreationSubtitle.visibility = View.VISIBLE
        mTvGroupCreationRemaining.text = remainingTime
        mTvGroupCreationRemaining.visibility = View.VISIBLE
    }

    override fun showUntilTime(untilTime: String) {
        mTvGroupCreationUntil.text = untilTime
        mTvGroupCreationUntil.visibility = View.VISIBLE
    }
}

/**
 * Progress on this screen is shown by requesting a loading token from the ViewContract.
 */
private fun ViewContract.showProgress() = showLoadingToken()

/**
 * Going back is handed to the navigator's back-press handling.
 */
private fun Navigator.navigateBack() {
    handleBackPress()
}

// The screen hands over its members' numbers as plain strings.
private fun UpdateRelationshipUseCase.updateRelationship(relationshipId: RelationshipId, members: List<String>, name: String?, callback: ResultCallback<Relationship>) =
    updateRelationship(relationshipId, members.map { Msisdn(it) }, name, callback = callback)

/**
 * Like the update wrapper, each plain number becomes an Msisdn in the same order, and the other
 * arguments pass through unchanged.
 */
private fun CreateRelationshipUseCase.createRelationship(members: List<String>, type: Relationship.Type, name: String, avatarBytes: JpgByteArray?, createFamily: Boolean, callback: ResultCallback<Relationship>) =
    createRelationship(members.map { Msisdn(it) }, type, name, avatarBytes, createFamily, callback = callback)

// Whether members can be removed from the row; kept as the toolbar view's clickable state.
private var GroupPeopleToolbar.clickable: Boolean
    get() = isClickable
    set(value) { isClickable = value }
