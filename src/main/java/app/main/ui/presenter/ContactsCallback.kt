package app.main.ui.presenter

import app.presenter.SearchPresenter

/**
 * Ends a contact sync started by a contacts permission grant: a synced address book enables
 * search, a failed sync shows the not-synced notice again.
 */
class ContactsCallback(private val presenter: SearchPresenter) : (Boolean) -> Unit {
    override fun invoke(synced: Boolean) {
        presenter.view.hideLoading()
        if (synced) presenter.view.setSearchEnabled(true) else presenter.view.showContactNotSync()
    }
}
