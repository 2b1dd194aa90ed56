package app.presenter

import app.db.migration.NetworkStatusHelper
import app.nav.state.BaseView

/**
 * Reloads the signed-in user for a screen that closes once the user is loaded (UserLoadedHandler,
 * ShowRetryAction, ConfirmationHandler); offline, the screen offers a retry instead.
 */
class UserLoadCallback(val presenter: Presenter) {

    /** What the reload needs from the screen's presenter. */
    interface Presenter {
        val connectionChecker: NetworkStatusHelper
        val userLoader: UserLoader
        val view: BaseView
        val navigator: Navigator
    }

    /** Reloads the user, then answers whether the user must confirm leaving groups. */
    fun interface UserLoader {
        fun reload(onLoaded: (Boolean) -> Unit)
    }

    interface Navigator {
        fun showRetryError()

        fun dismiss()
    }
}

internal fun NetworkStatusHelper.isConnected(): Boolean = isOnline()
