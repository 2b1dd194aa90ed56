package app.api.query

import app.graphql.GraphQlOperation2
import org.json.JSONObject

abstract class InputArgsRequest<R> : GraphQlOperation2<R>() {

    /**
     * e.g. {"a":1,"b":2} becomes "a":1,"b":2. Both null and an empty object give "".
     */
    fun toInputArgs(jsonObject: JSONObject?): String {
        // strips the enclosing braces of the JSON object
        return if (jsonObject == null) { "" } else { jsonObject.toString().run { substring(1, this@run.length - 1) } }
    }
}
