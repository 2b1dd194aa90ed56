/*
 * Screen where a group name is typed and then either saved to an existing group or handed on for a
 * group that is still being created. Text changes and setNameText ask the GroupNamePresenter to
 * update the save button, whose state comes back through setSetNameEnabled. onViewPaused installs
 * the click listeners and registers this fragment as text watcher, and removeTextWatchers takes
 * the watcher off again. GroupNameClickListener picks its action from an integer code and reaches
 * the presenter's relationship, use case and navigator through the extensions at the end.
 */
package app.ui.screens

import app.navigation.view.RelationshipView
import app.presenter.AllPresenter
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.nav.state.GroupNameView
import app.presenter.GroupNamePresenter
import app.core.Tracker
import app.presenter.ResultListener
import app.presenter.BasePresenter
import app.analytics.DependencyContainer
import app.util.trimmedText
import com.prinora.fami.R
import app.image.loader.ResultCallback
import app.usecase.UpdateRelationshipUseCase
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.maps.navigator.GroupNavigatorImpl

class GroupNameFragment : PresenterFragment(), GroupNameView, TextWatcher {

    companion object {private val TAG_NAME = "GroupNameView"}

    private lateinit var mEtName: EditText
    private lateinit var mBtnGroupSetName: Button
    private lateinit var mBtnGroupNameCancel: Button

    override fun getNameText(): String {
        return mEtName.trimmedText()
    }

    /**
     * Calls updateSaveButton itself, so the button matches the new text even while this watcher is
     * not registered.
     */
    override fun setNameText(value: String) {
        mEtName.setText("")
        mEtName.append(value)
        (getPresenter() as GroupNamePresenter).updateSaveButton()
    }

    override fun setSetNameEnabled(enable: Boolean) {
        mBtnGroupSetName.isEnabled = enable
    }

    override fun getLayoutId(): Int {
        return R.layout.view_group_name
    }

    override fun getViewName(): String {
        return TAG_NAME
    }

    override fun initView(view: View) {
        mEtName = view.findViewById(R.id.etName)
        mEtName.requestFocus()
        mBtnGroupNameCancel = view.findViewById(R.id.btnGroupNameCancel)
        mBtnGroupSetName = view.findViewById(R.id.btnGroupSetName)
    }

    /**
     * The host activity has to be a RelationshipView; any other host makes the cast throw
     * ClassCastException.
     */
    override fun createPresenter(): AllPresenter {
        return GroupNamePresenter(this, (activity as RelationshipView), DependencyContainer.createUpdateRelationshipUseCase())
    }

    override fun afterTextChanged(s: Editable?) {
        (getPresenter() as GroupNamePresenter).updateSaveButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun removeTextWatchers() {
        super.removeTextWatchers()
        mEtName.removeTextChangedListener(this)
    }

    override fun onViewPaused() {
        // Code 0 saves and code 1 cancels; each listener holds this fragment and looks up its
        // presenter on every click.
        mBtnGroupSetName.setOnClickListener(GroupNameClickListener(this, 0))
        mBtnGroupNameCancel.setOnClickListener(GroupNameClickListener(this, 1))
        // Adding the watcher again without removeTextWatchers in between registers it twice, and
        // each edit then runs updateSaveButton twice.
        mEtName.addTextChangedListener(this)
    }

    class GroupNameClickListener internal constructor(
        private val fragment: GroupNameFragment,
        private val action: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            when(action) {
                0 ->
                    // Check if we are updating or creating a group
                    (fragment.getPresenter() as GroupNamePresenter).also {
                        // A null relationship, or one that is not a group, counts as create mode.
                        if (it.relationship?.isGroup() == true) {
                            // UPDATE mode
                            it.view.onLeaveForeground()
                            it.tracker.logEvent(Tracker.LogLevel.GROUP_NAME_UPDATED)
                            it.relationshipUseCase.update(
                                relationshipId = it.relationship!!.id,
                                name = it.view.getNameText(),
                                photo = null,
                                callback = ResultListener(it)
                            )
                        } else {
                            // CREATE mode
                            it.tracker.logEvent(Tracker.LogLevel.GROUP_NAME_SET)

                            // Create mode sends no request; the name goes to the navigator, which
                            // must be a GroupNavigatorImpl.
                            it.navigator.openNameEditor(it.view.getNameText())
                        }
                    }
                1 ->
                    (fragment.getPresenter() as GroupNamePresenter).also {
                        // Cancel leaves the editor and then hides the keyboard, without reading
                        // the typed name.
                        it.navigator.clearSelection()
                        it.navigator.hideKeyboard()
                    }
                else -> throw NullPointerException()
            }
        }
    }
}

/**
 * Short aliases the click listener uses for the presenter's logger and use case.
 */
private val GroupNamePresenter.tracker get() = logger

private val GroupNamePresenter.relationshipUseCase get() = updateRelationshipUseCase

/**
 * Maps photo onto avatarBytes; the update path passes null for it.
 */
private fun UpdateRelationshipUseCase.update(relationshipId: RelationshipId, name: String, photo: JpgByteArray?, callback: ResultCallback<Relationship>) =
    updateRelationship(relationshipId, name = name, avatarBytes = photo, callback = callback)

// The rename is sent while the screen waits.
private fun GroupNameView.onLeaveForeground() = showLoading()

// Leaves the name screen.
private fun RelationshipView.clearSelection() = hideRelationshipEditor()

// A new group's name goes back to the details screen; the last step creates the group.
private fun RelationshipView.openNameEditor(name: String) = (this as GroupNavigatorImpl).saveGroupName(name)
