/*
 * Function object that parses a SafeZone with the key given at construction.
 */
package app.lives.parser

import app.util.parseSafeZone
import com.prinora.domain.entity.SafeZone
import org.json.JSONObject

/**
 * Parser for SafeZone
 */
class SafeZoneParser(private val key: String) : (JSONObject) -> SafeZone? {
    override fun invoke(safeZoneJSON: JSONObject) = safeZoneJSON.parseSafeZone(key)
}
