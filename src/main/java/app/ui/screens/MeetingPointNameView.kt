/*
 * A fragment that lets the user enter a name for a meeting point, acting as the SafeZoneView for a
 * SafeZonePresenter. Each text change, and each name set by the presenter, asks the presenter to
 * refresh the save button. The presenter answers through setSaveEnabled, which shows or hides the
 * button. Click listeners and the text watcher are attached in onViewPaused, and the watcher is
 * removed in removeTextWatchers.
 */
package app.ui.screens

import app.navigation.view.ContactView
import app.presenter.AllPresenter
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.analytics.DependencyContainer
import app.ui.screens.SafeZoneView
import app.presenter.BasePresenter
import app.presenter.SafeZonePresenter
import app.util.trimmedText
import com.prinora.domain.entity.SafeZone
import com.prinora.fami.R

class MeetingPointNameView : BaseLayoutFragment<AllPresenter>(), SafeZoneView, TextWatcher {
    override fun getViewName() = "MeetingPointNameView"
    override fun getLayoutId() = R.layout.view_meeting_point_name

    lateinit var mEtName: EditText
    lateinit var mBtnGroupSetName: Button
    lateinit var mBtnGroupNameCancel: Button

    override fun getSafeZone(): SafeZone? {
        // The result is null when the argument is absent or not a SafeZone. The click listener
        // then finishes with a name instead of posting a rename.
        return arguments?.getSerializable("arg_safe_zone") as? SafeZone
    }

    override fun setSafeZoneName(value: String?) {
        mEtName.setText("")
        mEtName.append(value)

        // The refresh is called here directly, so the button updates even when the text watcher is
        // not attached.
        valuesAreSet()
    }

    private fun valuesAreSet() {
        (presenter as SafeZonePresenter).updateSaveButton()
    }

    override fun setSaveEnabled(enabled: Boolean) {
        // INVISIBLE keeps the button's layout space, so the layout does not shift when it toggles.
        mBtnGroupSetName.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The text is trimmed, so a name of only spaces counts as empty.
     */
    override fun getSafeZoneName(): String = mEtName.trimmedText()

    override fun initView(view: View) {
        mEtName = view.findViewById(R.id.etName)
        mEtName.requestFocus()
        mBtnGroupNameCancel = view.findViewById(R.id.btnGroupNameCancel)
        mBtnGroupSetName = view.findViewById(R.id.btnGroupSetName)
    }

    override fun createPresenter(): AllPresenter {
        // The hosting activity must implement ContactView, or this cast throws.
        return SafeZonePresenter(this, activity as ContactView)
    }

    override fun removeTextWatchers() {
        super.removeTextWatchers()
        mEtName.removeTextChangedListener(this)
    }

    override fun onViewPaused() {
        // Codes 0 and 1 select the save and cancel branches of MeetingPointClickListener.
        mBtnGroupSetName.setOnClickListener(MeetingPointClickListener(0, this))
        mBtnGroupNameCancel.setOnClickListener(MeetingPointClickListener(1, this))
        mEtName.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        valuesAreSet()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
