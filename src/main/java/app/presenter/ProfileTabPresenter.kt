package app.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.analytics.DependencyContainer
import app.externalevents.FacebookLoginHelper
import app.externalevents.ShareHelper
import app.navigation.view.MeetingMapView
import app.ui.screens.UserActionsCallback
import app.usecase.SaveAndSendFacebookTokenUseCase

/**
 * The profile tab: the user's avatar, name and number and whether the plan is premium; a Facebook
 * login sends its token (premiumUseCase).
 */
class ProfileTabPresenter : BasePresenter2<UserActionsCallback, MeetingMapView>() {

    val premiumLiveData: LiveData<Boolean> =
        Transformations.map(DependencyContainer.premiumManager.premiumState) { it.best.isPremium }
    val premiumUseCase = createUseCase { SaveAndSendFacebookTokenUseCase(it.userService).also(it::wireModel) }
    val facebookLoginHelper = FacebookLoginHelper(logger)
    val shareHelper: ShareHelper by lazy { DependencyContainer.createPermissionHelper() }
    /** Taps on the avatar; enough of them show the build in the debug label. */
    var selectedIndex = 0

    /** Each time the tab shows, its new views get the user. */
    override fun start() {
        super.start()
        localUserProvider.getUserAsync(MyUserHandler2(this))
    }
}
