/*
 * Shows a draggable card with an invite button that shares a generic message as text.
 * createPresenter assembles a ShareDialogPresenter from dependencies in DependencyContainer and
 * builds a fresh StartLiveUseCase each time. setupListeners reaches the share helper through
 * getPresenter(), and dragging the card away dismisses through the presenter.
 */
package app.dialog

import android.widget.Button
import android.widget.TextView
import app.analytics.DependencyContainer
import app.core.Tracker
import app.image.dimen.getString2
import app.navigation.view.MeetingMapView
import app.presenter.ShareDialogPresenter
import app.ui.dialog.DialogPresenter
import app.usecase.StartLiveUseCase
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

class ShareDialog(
    homeNavigator: MeetingMapView
) : BaseHomeDialog<ShareDialogPresenter>(homeNavigator), DialogContract.ShareContract {

    override fun getLayoutId(): Int = R.layout.view_share

    private lateinit var card: DraggableCard
    private lateinit var titleText : TextView
    private lateinit var inviteButton : Button

    override fun bindViews() {
        card = findViewById(R.id.dcCard)
        titleText = findViewById(R.id.tvTitleInvite)
        inviteButton = findViewById(R.id.btnInvite)
    }

    override fun createPresenter(): ShareDialogPresenter {
        val navigator = getHomeNavigator() as MeetingMapView
        val permissionHelper = DependencyContainer.createPermissionHelper()
        val tracker = DependencyContainer.tracker()
        val repository = DependencyContainer.liveRelationshipService()
        val environment = DependencyContainer.environment()
        // also passes the new use case to bindUseCase and still returns that same instance to the
        // presenter.
        val startLiveUseCase = StartLiveUseCase(repository, environment).also(DependencyContainer::bindUseCase)
        val myLiveUseCase = DependencyContainer.getMyLiveUseCase()
        val showOrRemoveMyLiveNotificationUseCase = DependencyContainer.showOrRemoveMyLiveNotificationUseCase()
        // The permission helper is passed in as shareHelper, the object the invite button later
        // shares through.
        return ShareDialogPresenter(homeView = this,
            navigator = navigator,
            shareHelper = permissionHelper,
            tracker = tracker,
            startLiveUseCase = startLiveUseCase,
            myLiveUseCase = myLiveUseCase,
            showOrRemoveMyLiveNotificationUseCase = showOrRemoveMyLiveNotificationUseCase
        )
    }

    override fun setupListeners() {
        card.setPendingAction { getPresenter().dismiss2() }
        inviteButton.setOnClickListener {
            // Each tap shares the default generic message and tags the share with the Tracker
            // level SHARE_GENERIC.
            getPresenter().shareHelper.shareText(
                message = getString2(R.string.share_generic_message_default),
                level = Tracker.LogLevel.SHARE_GENERIC
            )
        }
    }
}
