/*
 * Turns one Firestore alert document into an Alert, or null, running inside the controller's scope
 * so that its tracker, thumbnail size and conversion helpers are used directly. It reads the
 * dates, the read flag, the localized message, the kind and the optional image. It drops alerts
 * outside their active window, builds the rest through the controller's converters and then
 * resolves their relationships. Any exception, including a missing required field or an
 * unsupported kind, is logged through logSyncError with false and yields null.
 */
package app.alerts

import com.prinora.domain.entity.Alert
import com.prinora.domain.exceptions.WolaException
import app.errors.ErrorCode
import app.util.getMap
import app.util.getOptionalMapField
import app.util.getMilliseconds
import app.util.requireString
import java.util.Locale
import com.google.firebase.firestore.QueryDocumentSnapshot

class AlertParser(private val controller: AlertControllerImpl) : (QueryDocumentSnapshot) -> Alert? {

    override fun invoke(snapshot: QueryDocumentSnapshot): Alert? = controller.run {
        try {
            tracker.debug("AlertController", "parseSystemAlert: id ${snapshot.id} => ${snapshot.data}")

            // When startDate is absent, timestamp is used instead; if both are missing, the !!
            // throws and the document ends up as null.
            val startDate = snapshot.getMilliseconds("startDate")
                    ?: snapshot.getMilliseconds("timestamp")!!


            val endDate = snapshot.getMilliseconds("endDate")
            val readed = snapshot.getBoolean("readed")
            val messages = snapshot.getMap("message")

            val message = messages[Locale.getDefault().language] as String?
                    ?: messages.getValue("en") as String?

            val action = Alert.AlertKind.from(snapshot.getString("action")!!)

            val imageURL = snapshot
                    .getOptionalMapField("image")
                    ?.requireString(thumbnailsSize.name)

            val now = System.currentTimeMillis()

            // A null endDate means the window has no end. With now at 500, a startDate of 1000 or
            // an endDate of 400 makes the alert skipped.
            if (startDate > now || (endDate != null && endDate < now)) {
                tracker.debug("AlertController", "Ignoring out of date range alert ${snapshot.id}")
                return@run null
            }

            // Branches follow the ordinals of Alert.AlertKind
            val alert = when (action.ordinal) {
                0 -> toSystemAd(snapshot, startDate, endDate, readed, message, imageURL)
                2 -> toSystemFeature(snapshot, startDate, endDate, readed, message, imageURL)

                1, 3, 4, 5, 6, 7, 8, 9 -> {
                    throw WolaException(ErrorCode.ERROR_PARSING_ALERT_2) // This alert mustn't to be saved
                }

                else -> throw NoWhenBranchMatchedException()
            }
            resolveRelationships(alert)
            alert
        } catch (e: Exception) {
            logSyncError(e, false, snapshot)
            null
        }
    }

}
