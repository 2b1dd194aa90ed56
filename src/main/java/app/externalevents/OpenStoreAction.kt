package app.externalevents

import app.dialog.BaseNavigatorDialog
import com.prinora.maps.navigator.BaseNavigatorImpl

class OpenStoreAction(private val helper: AppVersionHelper, private val navigator: BaseNavigatorImpl) : (BaseNavigatorDialog) -> Unit {
    /**
     * The store intent is started before the calling dialog is dismissed.
     */
    override fun invoke(dialog: BaseNavigatorDialog) {
        navigator.startActivity(helper.buildMarketIntent(navigator))
        dialog.dismiss()
    }
}
