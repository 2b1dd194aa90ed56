/*
 * Query for "lives:GetMyLives" that returns the user's owned live relationship parsed from
 * data.lives.owner, or null when there is none.
 */
package app.lives.request

import app.api.query.BaseVariablesQuery
import app.util.parseLiveRelationship

class GetMyLivesRequest : BaseVariablesQuery<Any>() {

    override val operationName: String = "lives:GetMyLives"

    override val isCacheable: Boolean = true

    override fun parseData(response: String): Any? {

        // Parse data
        val jsonData = parseResponse(response)
                .getJSONObject("data")
                .getJSONObject("lives")

        // Owned lives
        val ownedLives = jsonData.getJSONArray("owner")
        // Only the first owned entry is used, and its parse result may itself be null.
        if (ownedLives.length() > 0) {
            return ownedLives.getJSONObject(0).parseLiveRelationship()
        } else {
            return null
        }
    }

}
