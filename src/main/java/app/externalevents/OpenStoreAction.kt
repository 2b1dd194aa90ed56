/*
 * A dialog action that opens this app's store listing through the helper's market intent, falling
 * back to the web store address when no activity handles it, then dismisses the dialog.
 */
package app.externalevents

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.dialog.BaseNavigatorDialog
import com.prinora.maps.navigator.BaseNavigatorImpl

class OpenStoreAction(private val helper: AppVersionHelper, private val navigator: BaseNavigatorImpl) : (BaseNavigatorDialog) -> Unit {
    override fun invoke(dialog: BaseNavigatorDialog) {
        try {
            navigator.startActivity(helper.buildMarketIntent(navigator))
        }
        catch (exception: ActivityNotFoundException) {
            navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${navigator.packageName}")))
        }
        dialog.dismiss()
    }
}
