/*
 * Loads the device's phone contacts and hands them to registered listeners as User objects, one
 * per distinct normalized number. setUsersListener queues the listener and starts a refresh only
 * if none is running: it reads every phone row, normalizes and de-duplicates the numbers, skips
 * the session's own number and counts numbers per contact. notifyCallbacks then adds a phone-type
 * tag to the names of contacts with several numbers and calls and clears all queued listeners. The
 * refreshing flag is read and written under this object's monitor, and resetRefreshing always runs
 * at the end of a refresh.
 */
package app.contacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.text.TextUtils
import app.core.Tracker
import app.core2.CountryResolver
import app.core2.UserState
import app.geocode.UserListProvider
import com.prinora.domain.entity.User

class LocalAgendaProvider(
        private val context: Context,
        private val sharedPreferencesHelper: UserState,
        private val phoneNumberHelper: CountryResolver,
        private val tracker: Tracker
) : UserListProvider {

    /**
     * One loaded entry: the User plus the contact row data needed later to tag names of contacts
     * that have several numbers.
     */
    data class PhoneUser(val user: User, val contactId: String, val phoneType: Int, val label: String)

    /**
     * True while a refresh is running; guarded by this object's monitor so only one caller
     * performs the query at a time.
     */
    private var refreshing: Boolean = false
    /**
     * Listeners waiting for the next result; all are called once and then dropped in
     * notifyCallbacks.
     */
    private val callbacks = ArrayList<UserListProvider.UsersListener>()
    /**
     * Keyed by normalized number with a leading "+", so the same number seen in several rows is
     * stored only once.
     */
    private val usersByPhone = HashMap<String, PhoneUser>()
    /**
     * Number of stored entries per contact ID; a count above 1 makes notifyCallbacks append the
     * phone type to that contact's name.
     */
    private val contactCounts = HashMap<String, Int>()

    /**
     * When a refresh is already running, the listener is only queued and gets the result of that
     * refresh if it is queued before that refresh reaches notifyCallbacks.
     */
    override fun setUsersListener(callback: UserListProvider.UsersListener) {
        with(callbacks) {
            // Add callback
            add(callback)
            // Refresh
            val refresh = synchronized(this@LocalAgendaProvider) {
                val start = !refreshing
                refreshing = true
                start
            }
            if (refresh) {
                // Each refresh starts from empty maps, so numbers removed from the agenda do not
                // survive.
                usersByPhone.clear()
                contactCounts.clear()
                // Phone number to avoid
                val sessionPhoneNumber = sharedPreferencesHelper.msisdn
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            arrayOf(
                                    CommonDataKinds.Phone.NUMBER,
                                    CommonDataKinds.Phone.DISPLAY_NAME,
                                    CommonDataKinds.Phone.CONTACT_ID,
                                    CommonDataKinds.Phone.TYPE,
                                    CommonDataKinds.Phone.LABEL,
                                    CommonDataKinds.Phone.LOOKUP_KEY
                            ),
                            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + ">0",
                            null, null
                    )

                    // With a null cursor the maps stay empty, and listeners are still notified
                    // below with an empty list.
                    if (cursor == null) {
                        tracker.log(Tracker.LogLevel.WARNING, "Null contacts cursor", "LocalAgendaProvider")
                    } else {
                        // use closes the cursor when the loop ends, even if a row throws.
                        cursor.use {
                            val numberIndex = it.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                            val displayNameIndex = it.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)
                            val contactIdIndex = it.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID)
                            val phoneTypeIndex = it.getColumnIndex(CommonDataKinds.Phone.TYPE)
                            val labelIndex = it.getColumnIndex(CommonDataKinds.Phone.LABEL)

                            var userName: String
                            var userMSISDN: String?
                            var isoCode: String
                            var contactId: String
                            var label: String
                            var phoneType: Int

                            if (it.moveToFirst()) {
                                do {
                                    val userPhone = it.getString(numberIndex)

                                    if (!TextUtils.isEmpty(userPhone)) {
                                        // The value returned by getCountryName is what
                                        // normalizeCountry receives; an empty result skips the
                                        // row.
                                        isoCode = phoneNumberHelper.getCountryName(userPhone)
                                        userMSISDN = phoneNumberHelper.normalizeCountry(isoCode)
                                        if (!TextUtils.isEmpty(userMSISDN)) {
                                            // A number without a leading "+" gets "+" and the
                                            // session country's prefix, e.g. "612345678" with
                                            // prefix "34" becomes "+34612345678"; a null country
                                            // makes the !! throw.
                                            if (userMSISDN!!.substring(0, 1) != "+") {
                                                userMSISDN = "+${sharedPreferencesHelper.country!!.prefix}$userMSISDN"
                                            }

                                            // Do not add yourself to the list
                                            if (userMSISDN != sessionPhoneNumber) {
                                                userName = it.getString(displayNameIndex)
                                                contactId = it.getString(contactIdIndex)
                                                phoneType = it.getInt(phoneTypeIndex)
                                                // A null custom label is stored as "" so
                                                // getTypeLabel later always receives a string.
                                                label = it.getString(labelIndex) ?: ""

                                                // The first row seen for a number wins, and only
                                                // that row adds to its contact's count.
                                                if (!usersByPhone.containsKey(userMSISDN)) {
                                                    usersByPhone.put(userMSISDN,
                                                            PhoneUser(User(userMSISDN, userMSISDN, userName), contactId, phoneType, label))
                                                    // Add count entry
                                                    contactCounts[contactId] = (contactCounts[contactId] ?: 0).inc()
                                                }
                                            }
                                        }
                                    }
                                } while (it.moveToNext())
                            }
                        }
                    }

                    // Skipped when reading contacts throws SecurityException, so queued listeners
                    // then wait for a later successful refresh.
                    notifyCallbacks()
                } catch (se: SecurityException) {
                    tracker.logException(Tracker.LogLevel.ERROR, "Error when try to read " +
                            "contacts", se, "LocalAgendaProvider")
                } finally {
                    // Runs on success and on exception, so a failed read never blocks later
                    // refreshes.
                    resetRefreshing()
                }
            }
        }
    }

    /**
     * Names change in place: a contact with two numbers of types mobile and work is delivered as
     * "Name Mobile" and "Name Work"; the !! holds because every stored entry's contact ID was
     * counted when it was added.
     */
    fun notifyCallbacks() {
        val users = ArrayList<User>(usersByPhone.values.size)
        usersByPhone.values.forEach {
            // Group
            if (contactCounts[it.contactId]!! > 1) {
                val tag = CommonDataKinds.Phone.getTypeLabel(context.resources, it.phoneType, it.label)
                it.user.username = "${it.user.username} $tag"
            }
            users.add(it.user)
        }
        for (c in callbacks) {
            c.onUsersLoaded(users)
        }
        // Cleared after notification, so a listener must register again to receive another load.
        callbacks.clear()
    }

    /**
     * Synchronized on the same monitor as the check-and-set in setUsersListener.
     */
    @Synchronized
    fun resetRefreshing() {
        refreshing = false
    }

}
