/*
 * Screen fragment for editing a username. It binds an AutosizeEditText, accept and cancel buttons
 * and a back arrow, and forwards actions to a ChangeUsernamePresenter that DependencyContainer
 * builds with the host activity as navigator. initView only looks up views and disables accept;
 * click and text listeners are attached later, in onViewPaused. Accept and the editor's Enter key
 * both pass the trimmed text to changeUsername. Cancel, the back arrow and onKeyboardDone all end
 * in navigator.handleBackPress.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import app.analytics.DependencyContainer
import app.nav.state.ChangeNameViewContract
import app.presenter.BasePresenter
import app.presenter.ChangeUsernamePresenter
import app.util.closeKeyboard
import app.util.trimmedText
import com.prinora.fami.R
import com.prinora.fami.R.layout
import com.prinora.maps.component.AutosizeEditText

class ChangeNameView internal constructor() : BaseLayoutFragment<AllPresenter>(), ChangeNameViewContract {
  lateinit var mEtName: AutosizeEditText
  lateinit var mBtnNameCancel: Button
  lateinit var mBtnNameAccept: Button
  lateinit var mIbtnBackArrow: AppCompatImageButton

  override fun getLayoutId(): Int {
    return layout.view_name_change
  }

  override fun initView(view: View) {
    mEtName = view.findViewById<AutosizeEditText>(R.id.etName)
    mEtName.requestFocus()
    // Enter submits without checking whether the accept button is currently enabled.
    mEtName.setOnEditorEnterKey { getPresenter().changeUsername(mEtName.trimmedText()) }
    val titleView = view.findViewById<TextView>(R.id.tvTitle)
    mBtnNameCancel =
      view.findViewById<Button>(R.id.btnNameCancel)
    mBtnNameAccept =
      view.findViewById<Button>(R.id.btnNameAccept)
    // Accept starts disabled and is re-evaluated from getPresenter().hasName() on each text change and in
    // onResume.
    setAcceptEnabled(false)
    mIbtnBackArrow =
      view.findViewById<AppCompatImageButton>(R.id.ibtnBackArrow)
  }

  override fun getViewName(): String {
    return "ChangeNameView"
  }

  override fun createPresenter(): AllPresenter {
    val homeNavigator =
      activity as MeetingMapView
    // The cast throws if the host activity is null or does not implement MeetingMapView.
    return DependencyContainer.createChangeUsernamePresenter(this, homeNavigator)
  }

  override fun onViewPaused() {
    // Keeps the accept button in step with getPresenter().hasName() whenever the text changes.
    mEtName.autoCleanAfterTextChanged { setAcceptEnabled(getPresenter().hasName()) }
    // Each button gets its own listener instance carrying an id, and onClick dispatches on that
    // id.
    mBtnNameAccept.setOnClickListener(
      OnClickListener(
        this@ChangeNameView,
        CHANGE_NAME
      )
    )
    mBtnNameCancel.setOnClickListener(
      OnClickListener(
        this@ChangeNameView,
        GO_BACK
      )
    )
    mIbtnBackArrow.setOnClickListener(OnClickListener(this, GO_BACK))
  }

  override fun getName(): String {
    return mEtName.trimmedText()
  }

  override fun setName(value: String) {
    // The field is emptied first so that the value replaces any existing text rather than being
    // added to it.
    mEtName.setText("")
    mEtName.append(value)
  }

  override fun onKeyboardDone() {
    // The keyboard is closed before navigating back, while the edit field is still attached.
    mEtName.closeKeyboard()
    getPresenter().navigator.handleBackPress()
  }

  override fun getPresenter(): ChangeUsernamePresenter {
    // The cast throws if the presenter created by createPresenter is not a
    // ChangeUsernamePresenter.
    return super.getPresenter() as ChangeUsernamePresenter
  }

  class OnClickListener internal constructor(
    private val fragment: ChangeNameView,
    private val id: Int
  ) : View.OnClickListener {
    override fun onClick(v: View?) {
      when (id) {
        // The name is read through getName, so a submit by click is trimmed the same way as one by
        // Enter.
        CHANGE_NAME -> fragment.getPresenter().changeUsername(fragment.getName())
        GO_BACK -> fragment.getPresenter().navigator.handleBackPress()
      }
    }
  }

  fun setAcceptEnabled(enabled: Boolean) {
    mBtnNameAccept.isEnabled = enabled
  }

  override fun onResume() {
    super.onResume()
    // Re-checked here because text can change while the screen is not in front, without a
    // text-change callback reaching this fragment.
    setAcceptEnabled(getPresenter().hasName())
  }

  companion object {
    /**
     * The values only need to differ from each other, since onClick uses them just to choose a
     * branch.
     */
    private const val GO_BACK = 1
    private const val CHANGE_NAME = 0
  }
}
