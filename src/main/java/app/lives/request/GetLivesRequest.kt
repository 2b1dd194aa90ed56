/*
 * Query for the "lives:GetLives" operation that turns the response into one list of live
 * relationships. It reads data.lives and parses its "viewer" array, then its "member" array.
 * Entries that fail to parse are dropped, while a missing key throws from the JSON calls.
 */
package app.lives.request

import app.api.query.BaseVariablesQuery
import app.util.parseLiveRelationship
import com.prinora.domain.entity.LiveRelationship
import org.json.JSONArray

class GetLivesRequest : BaseVariablesQuery<Any>() {

    override val operationName: String = "lives:GetLives"

    override val isCacheable: Boolean = true

    /**
     * Viewer relationships come first, then member ones, e.g. two viewers and one member give a
     * list of three in that order.
     */
    override fun parseData(response: String): Any {

        val relationships = mutableListOf<LiveRelationship>()

        val jsonData = parseResponse(response)
                .getJSONObject("data")
                .getJSONObject("lives")

        // Parse relationships
        val viewerRelationships = parseRelationships(jsonData.getJSONArray("viewer"))
        val memberRelationships = parseRelationships(jsonData.getJSONArray("member"))

        // Group
        relationships.addAll(viewerRelationships)
        relationships.addAll(memberRelationships)

        return relationships
    }

    /**
     * Capacity matches the array size, but the result is shorter when parseLiveRelationship
     * returns null for some entries.
     */
    fun parseRelationships(array: JSONArray): List<LiveRelationship> {
        val relationships = ArrayList<LiveRelationship>(array.length())

        for (i in 0 until array.length()) {
            val relationshipJSON = array.getJSONObject(i)
            val relationship = relationshipJSON.parseLiveRelationship()
            if (relationship != null) {
                relationships.add(relationship)
            }
        }

        return relationships
    }

}
