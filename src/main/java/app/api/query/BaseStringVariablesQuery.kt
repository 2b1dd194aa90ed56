/*
 * Serializes the input with Gson and strips its outer braces, so {"a":1} becomes "a":1 as bare
 * variables. A null input gives an empty string.
 */
package app.api.query

import app.graphql.AbstractGraphQlRequest
import com.google.gson.Gson

abstract class BaseStringVariablesQuery<R>(input: GraphQlMarker?) : AbstractGraphQlRequest<R>() {
    private val inputJson = input?.run {
        Gson().toJson(input).let {
            it.substring(1, it.length - 1)
        }
    } ?: ""

    override val endpoint: String?
        get() = null
    override val variables: String
        get() = inputJson
}
