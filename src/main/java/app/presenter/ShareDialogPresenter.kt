/*
 * Presenter binding ShareDialog to a MeetingMapView navigator, exposing the ShareHelper and
 * Tracker it is built with as public properties.
 */
package app.presenter

import app.core.Tracker
import app.dialog.ShareDialog
import app.externalevents.ShareHelper
import app.navigation.view.MeetingMapView
import app.ui.dialog.DialogPresenter
import app.usecase.GetMyLiveUseCase
import app.usecase.ShowOrRemoveMyLiveNotificationUseCase
import app.usecase.StartLiveUseCase

class ShareDialogPresenter(
    homeView: ShareDialog,
    navigator: MeetingMapView,
    val shareHelper: ShareHelper,
    val tracker: Tracker,
    startLiveUseCase: StartLiveUseCase,
    myLiveUseCase: GetMyLiveUseCase,
    showOrRemoveMyLiveNotificationUseCase: ShowOrRemoveMyLiveNotificationUseCase
): DialogPresenter<ShareDialog, MeetingMapView>(homeView, navigator) {

    override fun onConfirm() {
    }

}
