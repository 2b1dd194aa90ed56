package app.dialog

/**
 * What the home screen's dialogs show for their presenters.
 */
interface DialogContract {

    interface LogoutContract {
        fun showPhone(msisdn: String)
    }

    /** The share dialog shows nothing for its presenter. */
    interface ShareContract
}
