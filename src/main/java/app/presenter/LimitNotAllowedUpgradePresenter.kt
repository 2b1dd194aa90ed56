package app.presenter

import app.core.Tracker
import app.livedata.DistinctLiveData
import app.ui.screens.EditorInput
import app.ui.screens.SubscriptionKind
import com.prinora.domain.entity.LimitNotAllowedUpgrade

class LimitNotAllowedUpgradePresenter : InputPresenter<EditorInput, Any, ProfileEditView>() {

    val resultSubject = DistinctLiveData<Pair<SubscriptionKind, LimitNotAllowedUpgrade.Reason>>()

    override fun start3() {

        // Publishes the subscription kind and limit reason as one pair, then records the tracking
        // event.
        resultSubject.value = Pair(input.kind, input.limitReason)
        logger.track(Tracker.LogLevel.LIMIT_NOT_ALLOWED_UPGRADE)
    }

}
