package app.presenter

import app.chat.adapter.AvatarRenderer
import app.externalevents.BitmapHelper
import app.externalevents.ShareHelper
import app.nav.state.LiveView
import app.navigation.view.DialogView
import app.realtime.EventDispatcher
import app.usecase.ChangeLiveStatusUseCase
import app.usecase.GetMyLiveStatusUseCase
import app.usecase.GetMyLiveUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.PublishRealtimeInfoUseCase
import app.usecase.RenewLiveUseCase
import app.usecase.SaveMyLiveStatusUseCase
import app.usecase.ShowOrRemoveMyLiveNotificationUseCase
import app.usecase.StartLiveUseCase
import app.usecase.StopLiveUseCase

/**
 * Presents the live screen over a LiveView and a DialogView through BasePresenter. The use cases
 * and helpers are plain constructor parameters, not properties, so no member of this class can
 * reach them after construction. start has an empty body.
 */
class LivePresenter(view: LiveView, navigator: DialogView,
                    getMyLocalUserUseCase: GetMyLocalUserUseCase,
                    startLiveUseCase: StartLiveUseCase,
                    stopLiveUseCase: StopLiveUseCase,
                    getMyLiveUseCase: GetMyLiveUseCase,
                    publishRealtimeInfoUseCase: PublishRealtimeInfoUseCase,
                    changeLiveStatusUseCase: ChangeLiveStatusUseCase,
                    getMyLiveStatusUseCase: GetMyLiveStatusUseCase,
                    saveMyLiveStatusUseCase: SaveMyLiveStatusUseCase,
                    renewLiveUseCase: RenewLiveUseCase,
                    showOrRemoveMyLiveNotificationUseCase: ShowOrRemoveMyLiveNotificationUseCase,
                    locationModule: EventDispatcher,
                    wolaAvatarHelper: AvatarRenderer,
                    bitmapHelper: BitmapHelper,
                    shareHelper: ShareHelper
) : BasePresenter<LiveView, DialogView>(view, navigator) {

    override fun start() {

    }

}
