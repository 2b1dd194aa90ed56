/*
 * Upgrades a wola by id, optionally with member ids and extra relationship data, and sends the
 * given files as multipart parts alongside the variables. The result is whatever parseRelationship
 * builds from data.upgradeWola.wola.relationship. It uses the tracker and time formatter passed at
 * construction.
 */
package com.prinora.data.network.query

import app.graphql.GraphQlRequest.MultipartData
import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.core.Tracker
import app.core2.TimeFormatter
import app.util.parseRelationship
import com.prinora.data.network.query.entity.RelationshipExtraData
import org.json.JSONException

class UpgradeWolaMutation(variables: Variables,
                          private val dataFiles: List<MultipartData>,
                          private val dateHelper: TimeFormatter,
                          private val tracker: Tracker) : BaseVariablesQuery<UpgradeWolaMutation.Variables>(variables) {

    override val operationName = "famis:UpgradeWola"

    /**
     * Returns the constructor's dataFiles list on every read. Nothing here adds or removes parts.
     */
    override val multipartParts: List<MultipartData> get() = dataFiles

    data class Variables(
            val id: String,
            val members: List<String>?,
            val extraData: RelationshipExtraData?) : GraphQlMarker

    /**
     * This getter is read at call time. Before this class's initializers run, authRequired would
     * still be false.
     */
    override val isCacheable: Boolean get() = authRequired
    private val authRequired = true

    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        val jsonObject = parseResponse(response)
        val wola = jsonObject.getJSONObject("data").getJSONObject("upgradeWola").getJSONObject("wola")
        val relationship = wola.getJSONObject("relationship")

        return parseRelationship(relationship, tracker, dateHelper)
    }
}
