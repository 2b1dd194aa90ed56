/*
 * Wraps the input as "input":{...}, keeping null fields as JSON null. With no input it gives
 * "input":{}. The JSON is rebuilt on every read of variables.
 */
package app.api.query

import app.graphql.AbstractGraphQlRequest
import com.google.gson.GsonBuilder

abstract class BaseVariablesQuery<R>(private val inputFields: GraphQlMarker? = null) : AbstractGraphQlRequest<R>() {
    override val endpoint: String?
        get() = null

    override val variables: String
        get() {
            var input = "{}"
            inputFields?.let {
                val gson = GsonBuilder().serializeNulls().create()
                input = gson.toJson(inputFields)
            }
            return "\"input\":$input"
        }
}
