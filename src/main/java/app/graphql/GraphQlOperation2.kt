package app.graphql

import org.json.JSONObject

/**
 * Base of the requests that build their variables from a JSONObject and read the parsed response
 * (InputArgsRequest, InputFieldRequest). A mutation needs the user's token.
 */
abstract class GraphQlOperation2<R> : JsonGraphQlOperation<R?>() {

    open val mutation: Boolean
        get() = false

    open val authenticated: Boolean
        get() = mutation

    override val isCacheable: Boolean
        get() = authenticated

    abstract override fun parseResponse(response: JSONObject): R?

    @JvmName("checkErrorsOf")
    fun JSONObject.checkErrors(): JSONObject = checkErrors(this)

    fun findErrorMessage(response: JSONObject, type: String, code: String?): String? = response.messageForError(type, code)

    @JvmName("findErrorMessageOf")
    fun JSONObject.findErrorMessage(type: String, code: String?): String? = messageForError(type, code)
}
