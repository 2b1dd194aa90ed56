/*
 * Gives operations a helper that wraps a JSON object as a GraphQL input field.
 */
package app.api.query

import app.graphql.GraphQlOperation2
import org.json.JSONObject

abstract class InputFieldRequest<R> : GraphQlOperation2<R>() {

    override val endpoint: String? = null

    fun toInputField(jsonObject: JSONObject?): String {
        // For example, null gives "input":{} and {"a":1} gives "input":{"a":1}.
        val jsonString = jsonObject?.toString() ?: "{}"
        return "\"input\":$jsonString"
    }
}
