/*
 * Adapts a user lookup result to a nullable delegate. Errors are logged with the msisdn and passed
 * on as null, and a found user is passed on unchanged.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import app.externalevents.ExternalEventsHub.Companion.TAG
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.User

class UserCallback(
        private val mEventsHub: ExternalEventsHub,
        private val mMsisdn: Msisdn,
        private val mDelegate: (User?) -> (Unit)) : ResultCallback<User> {
    override fun onError(exception: Throwable) {
        mEventsHub.mTracker.error(Tracker.LogLevel.DEFAULT, "Error when tray to recover user from server with msisdn: $mMsisdn", exception, TAG)
        mDelegate(null)
    }

    override fun onSuccess(value: User) {
        val user = value
        // The parameter is typed non-null, so a null can only arrive from Java callers. It is
        // logged and reported to the delegate as null.
        if (user == null) {
            mEventsHub.mTracker.error(Tracker.LogLevel.DEFAULT, "Error when tray to recover user from server with msisdn: $mMsisdn", NullPointerException(), TAG)
            mDelegate(null)
        } else {
            mDelegate(user)
        }
    }
}
