/*
 * Function object that turns a JSON object into SafeZoneNotifications using the key given at
 * construction, through the parseSafeZoneNotifications extension.
 */
package app.lives.parser

import app.util.parseSafeZoneNotifications
import com.prinora.domain.entity.SafeZoneNotifications
import org.json.JSONObject

/**
 * Parser for SafeZoneNotifications
 */
class SafeZoneNotificationsParser(private val key: String) : (JSONObject) -> SafeZoneNotifications? {
    override fun invoke(safeZoneJSON: JSONObject) = safeZoneJSON.parseSafeZoneNotifications(key)
}
