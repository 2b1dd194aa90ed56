/*
 * On start, publishes the input's subscription kind and its optional limit reason as a single pair
 * for the view, then records a LIMIT_NOT_ALLOWED_UPGRADE tracking event. The reason may be null.
 */
package app.presenter

import app.core.Tracker
import app.livedata.DistinctLiveData
import app.nav.state.InputContract
import app.ui.screens.EditorInput
import app.ui.screens.SubscriptionKind
import com.prinora.domain.entity.LimitNotAllowedUpgrade

class LimitNotAllowedUpgradePresenter : InputPresenter<EditorInput, InputContract<EditorInput>, ProfileEditView>() {

    val resultSubject = DistinctLiveData<Pair<SubscriptionKind, LimitNotAllowedUpgrade.Reason?>>()

    override fun start3() {

        resultSubject.value = Pair(getInput().kind, getInput().limitReason)
        logger.track(Tracker.LogLevel.LIMIT_NOT_ALLOWED_UPGRADE)
    }

}
