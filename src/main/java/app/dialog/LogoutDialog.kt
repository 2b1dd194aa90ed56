/*
 * Asks the user to confirm logout in a draggable card that shows their phone number and offers
 * cancel and log out. The base dialog gets the layout id, bound views, presenter and listeners
 * from these overrides. The AccountInfoPresenter created here holds both this dialog and the
 * logout use case, so the click listener reaches both through getPresenter(). Dragging the card
 * away and pressing cancel both end in the presenter's dismiss2.
 */
package app.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.analytics.DependencyContainer
import app.navigation.view.MeetingMapView
import app.presenter.AccountInfoPresenter
import app.presenter.LogoutCallback
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

class LogoutDialog(homeNavigator: MeetingMapView) : BaseHomeDialog<AccountInfoPresenter>(homeNavigator), DialogContract.LogoutContract {

    private val layoutId: Int = R.layout.view_logout
    private lateinit var phoneText: TextView
    private lateinit var cancelButton: Button
    private lateinit var logoutButton: Button
    private lateinit var card: DraggableCard

    /**
     * Needs bindViews to have run first, because phoneText is lateinit and throws
     * UninitializedPropertyAccessException until it is assigned.
     */
    override fun showPhone(msisdn: String) {
        phoneText.text = msisdn
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindViews() {
        card = findViewById(R.id.dcCard)
        phoneText = findViewById(R.id.tvLogoutPhone)
        cancelButton = findViewById(R.id.btnCancelLogout)
        logoutButton = findViewById(R.id.btnLogout)
    }

    override fun createPresenter(): AccountInfoPresenter {
        return AccountInfoPresenter(
            dialog = this,
            navigator = getHomeNavigator() as MeetingMapView,
            getMyLocalUserUseCase = DependencyContainer.getMyLocalUserUseCase(),
            logoutUseCase = DependencyContainer.logoutUseCase()
        )
    }

    override fun setupListeners() {
        card.setPendingAction { getPresenter().dismiss2() }
        cancelButton.setOnClickListener(LogoutClickListener(this))
        logoutButton.setOnClickListener(LogoutClickListener(this))
    }

    class LogoutClickListener(dialog: LogoutDialog) : View.OnClickListener {
        private val dialog = dialog
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnCancelLogout -> dialog.getPresenter().dismiss2()
                R.id.btnLogout -> {
                    val presenter = dialog.getPresenter()
                    // Loading is shown before the logout call starts, and LogoutCallback receives
                    // the presenter so it can act on the result.
                    presenter.dialog.showLoading()
                    presenter.logoutUseCase.logout(LogoutCallback(presenter), false, false)
                }
            }
        }


    }
}
