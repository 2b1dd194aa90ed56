/*
 * Base for GraphQL requests that send an operation id plus variables as a JSON body and turn
 * response error arrays into exceptions. Subclasses supply operationName, variables and parseData;
 * mutation implies authenticated, which in turn makes the request cacheable unless overridden.
 */
package app.graphql

import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractGraphQlRequest<T> : GraphQlRequest<T> {

    interface GraphQlMarker

    override val multipartParts: List<GraphQlRequest.MultipartData> = mutableListOf()

    abstract override val operationName: String

    /** Whether the request carries the user's token (subclasses say mutation or authenticated). */
    open val mutation: Boolean
        get() = false

    open val authenticated: Boolean
        get() = mutation

    override val isCacheable: Boolean
        get() = authenticated

    abstract override val variables: String

    override fun buildBody() : String {
        // A non-null endpoint is sent verbatim as the body; otherwise variables must already be
        // comma-separated JSON members, e.g. "a":1 gives {"id":"Op","variables":{"a":1}}.
        return endpoint ?: """{"id":"$operationName","variables":{$variables}}"""
    }

    @Throws(WolaException::class, JSONException::class)
    abstract fun parseData(response: String) : Any?

    @Throws(JSONException::class)
    protected fun parseResponse(response: String) : JSONObject {
        // Throws a plain Exception joining each error's message (or "Invalid") line by line; if no
        // entry is an object, the raw array text is used.
        val data = JSONObject(response)
        val errors = data.optJSONArray("errors")
        if (errors != null && errors.length() > 0) {
            val errorBuilder = java.lang.StringBuilder("")
            for (i in 0 until errors.length()) {
                val error = errors.optJSONObject(i)
                if (error != null) {
                    errorBuilder.append(error.optString("message", "Invalid"))
                    errorBuilder.append("\n")
                }
            }
            throw Exception(if (errorBuilder.isEmpty()) errors.toString() else errorBuilder.toString())
        }
        return data
    }

    @Throws(JSONException::class)
    protected fun parseError(response: String) : GraphQlRequest.ResponseError {
        val errorData = JSONObject(response).getJSONArray("errors").getJSONObject(0)
        return GraphQlRequest.ResponseError(
            errorData.getString("type"),
            errorData.getString("message"),
            errorData.getString("code")
        )
    }
}
