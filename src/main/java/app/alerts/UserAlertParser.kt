/*
 * Turns one Firestore user-alert document into an Alert, or null, inside the controller's scope.
 * The type string picks a branch by AlertKind ordinal. Most kinds go to a controller converter,
 * while the new-contact kind is built here from the sender map. Every exception, including
 * unsupported kinds and missing fields, is logged through logSyncError with true and gives null.
 */
package app.alerts

import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.AlertUserNewContact
import com.prinora.domain.exceptions.WolaException
import app.errors.ErrorCode
import app.util.getMap
import app.util.getMilliseconds
import app.util.requireString
import com.google.firebase.firestore.QueryDocumentSnapshot

class UserAlertParser(private val controller: AlertControllerImpl) : (QueryDocumentSnapshot) -> Alert? {

    override fun invoke(snapshot: QueryDocumentSnapshot): Alert? = controller.run {
        try {
            tracker.debug("AlertController", "parseAlertUser: id ${snapshot.id} => ${snapshot.data}")

            // A missing timestamp throws here, so the document is dropped.
            val timestamp = snapshot.getMilliseconds("timestamp")!!

            val readed = snapshot.getBoolean("readed")

            // Branches follow the ordinals of Alert.AlertKind
            val alert = when (Alert.AlertKind.from(snapshot.getString("type")!!).ordinal) {
                0, 1, 2, 6 -> throw WolaException(ErrorCode.ERROR_PARSING_ALERT_1) // This alerts mustn't be saved
                3 -> toLiveExpiration(snapshot, timestamp, readed)
                4 -> toLiveRenew(snapshot, timestamp, readed)
                5 -> {
                    val contactMsisdn = snapshot.getMap("sender").requireString("msisdn")
                    // Both flags get the negated read state, and a missing readed stays null; for
                    // example, readed true gives false for each.
                    AlertUserNewContact(snapshot.id, timestamp, readed?.let { !it }, readed?.let { !it }, contactMsisdn)
                }
                7 -> toUserTimeRequestExpireIn15(snapshot, timestamp, readed)
                8 -> toUserTimeRequestMemberPending(snapshot, timestamp, readed)
                9 -> toUserTimeRequestYouPending(snapshot, timestamp, readed)
                else -> throw NoWhenBranchMatchedException()
            }
            resolveRelationships(alert)
            alert
        } catch (e: Exception) {
            logSyncError(e, true, snapshot)
            null
        }
    }
}
