package app.externalevents

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core.Tracker
import app.core2.UserState

/**
 * The permission helper that also shares: text through the apps that take plain text, and mail
 * through a mail app. The container hands it out wherever either is asked for.
 */
class ShareHelper(
    private val context: Context,
    private val tracker: Tracker,
    sharedPreferencesHelper: UserState
) : PermissionHelper(context, tracker, sharedPreferencesHelper) {

    /** Offers the text to share; a given level is logged as the share's event. */
    fun shareText(message: String, level: String? = null) {
        level?.let { tracker.logEvent(it) }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
        start(Intent.createChooser(send, null))
    }

    /** Opens a mail to the address, with the subject and body a mailto link carried. */
    fun sendEmail(to: String?, subject: String? = null, body: String? = null) {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        start(Intent.createChooser(mail, null))
    }

    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
