/*
 * Ends a group settings save by closing the progress on either outcome. An error then shows a
 * generic message, and success tells the navigator the settings were saved.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.fami.R

class SaveSettingsCallback(
    val presenter: GroupDetailsPresenter
) : ResultCallback<Boolean> {

    override fun onError(exception: Throwable) {
        with(presenter) {
            // close progress
            view.hideProgress()
            view.showMessageRes(R.string.error_generic_default)
        }
    }

    override fun onSuccess(result: Boolean) {
        with(presenter) {
            // close progress
            view.hideProgress()
            navigator.onSettingsSaved()
        }
    }
}
