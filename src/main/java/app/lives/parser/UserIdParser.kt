/*
 * Maps a JSON object's "id" string to a UserId, throwing if "id" is missing.
 */
package app.lives.parser

import com.prinora.domain.entity.UserId
import org.json.JSONObject

object UserIdParser : (JSONObject) -> UserId {
    override fun invoke(adminJson: JSONObject) = UserId(
            value = adminJson.getString("id")
    )
}
