/*
 * Wraps parsePremiumState as a function value, so callers can pass it to sequence mappers.
 */
package app.api.query

import app.util.parsePremiumState
import com.prinora.domain.entity.PremiumState
import org.json.JSONObject

internal object PremiumStateParser : (JSONObject) -> PremiumState {
    override fun invoke(jsonObject: JSONObject): PremiumState {
        return jsonObject.parsePremiumState()
    }
}
