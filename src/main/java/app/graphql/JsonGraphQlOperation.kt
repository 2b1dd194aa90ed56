/*
 * Base for GraphQL operations whose responses are parsed from a JSONObject. It builds the JSON
 * request body from operationName and variables, holds the file list that GraphQlNetworkClient
 * adds as multipart parts, and offers helpers to reject or inspect the errors array. Subclasses
 * supply parseResponse, which the client calls with the parsed body.
 */
package app.graphql

import app.graphql.GraphQlRequest.MultipartData
import app.graphql.GraphQlRequest.MultipartFile
import app.util.asJsonObjects
import app.util.optStringOrNull
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

abstract class JsonGraphQlOperation<T> : GraphQlRequest<T> {
    
    private val parts = mutableListOf<MultipartData>()
    /**
     * Read by sendMultipartRequest; each file's extension must be png, jpg or m4a.
     */
    val files = mutableListOf<MultipartFile>()

    override fun buildBody(): String {
        // A non-null endpoint replaces the whole body; otherwise, for example, operationName
        // users:Me with variables "id":1 gives {"id":"users:Me","variables":{"id":1}}.
        return endpoint ?: buildString {
            append("{\"id\":\"")
            append(operationName)
            append("\",\"variables\":{")
            append(variables)
            append("}}")
        }
    }

    override val multipartParts: List<MultipartData>
        get() = parts

    @Throws(QuotaLimitException::class, WolaException::class, JSONException::class)
    abstract fun parseResponse(json: JSONObject): T

    /**
     * Returns json unchanged when errors is absent or empty; otherwise it throws an Exception
     * holding each object's message on its own line, "Invalid" for a missing message, or the raw
     * array text if no entry is an object.
     */
    fun checkErrors(json: JSONObject): JSONObject {
        val errorsArray = json.optJSONArray("errors")
        if (errorsArray != null) {
            if (errorsArray.length() > 0) {
                val errorMessages = StringBuilder()
                val length = errorsArray.length()
                for (i in 0 until length) {
                    val errorObj = errorsArray.optJSONObject(i)
                    if (errorObj != null) {
                        errorMessages.append(errorObj.optString("message", "Invalid"))
                        errorMessages.append("\n")
                    }
                }
                val finalMessage = if (errorMessages.isEmpty()) {
                    errorsArray.toString()
                } else {
                    errorMessages.toString()
                }
                throw Exception(finalMessage)
            }
        }
        return json
    }

    /**
     * Returns the message of the first error whose type matches, and whose code matches when one
     * is given; a match without a message yields "", and no match or no errors array yields null.
     */
    fun JSONObject.messageForError(type: String, code: String?): String? {
        val errorsArray = optJSONArray("errors") ?: return null
        if (code != null) {
            errorsArray.asJsonObjects().forEach { errorObj ->
                val jsonObject = errorObj as JSONObject
                val errorType = jsonObject.optStringOrNull("type")
                val errorCode = jsonObject.optStringOrNull("code")
                if (errorType == type && errorCode == code) {
                    return jsonObject.optStringOrNull("message") ?: ""
                }
            }
        } else {
            errorsArray.asJsonObjects().forEach { errorObj ->
                val jsonObject = errorObj as JSONObject
                val errorType = jsonObject.optStringOrNull("type")
                if (errorType == type) {
                    return jsonObject.optStringOrNull("message") ?: ""
                }
            }
        }
        return null
    }

    override val endpoint: String?
        get() = null
}
