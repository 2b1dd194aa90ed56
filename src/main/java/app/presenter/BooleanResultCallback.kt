/*
 * On a settings result, ends the parent's loading state and refreshes it; the value is ignored.
 */
package app.presenter

import app.image.loader.ValueCallback

class BooleanResultCallback(private val presenter: SettingsOwner) : ValueCallback<Boolean> {
    override fun onResult(value: Boolean) {
        presenter.parent.view.hideLoading()
        presenter.parent.refresh()
    }
}
