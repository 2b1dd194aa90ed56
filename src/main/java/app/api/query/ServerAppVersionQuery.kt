/*
 * Fetches a fixed settings JSON file and turns its recommended version, mandatory version and
 * optional max date into an AppVersionsPartial.
 */
package app.api.query

import app.core.Tracker
import app.graphql.GraphQlOperation
import com.prinora.domain.entity.AppVersionsPartial
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject

class ServerAppVersionQuery : GraphQlOperation<Any>() {
    /**
     * The base address is parsed from the same constant as url, and !! throws if that string is
     * not a valid HTTP URL.
     */
    override val client: HttpUrl
        get() = URL.toHttpUrlOrNull()!!.newBuilder().baseAddress("settings.url", URL).build()

    override val url: String = URL

    override val bodyType: String
        get() = OPERATION_NAME

    @Throws(Exception::class)
    override fun parseResponse(response: String, tracker: Tracker): Any {
        val jsonObject = JSONObject(response)
        // Both version numbers are read as strings and then converted, so a non-numeric value
        // throws NumberFormatException out of this method.
        val recommended =
            jsonObject.getString(ANDROID_RECOMMENDED_VERSION_TYPE).toInt()
        val mandatory =
            jsonObject.getString(ANDROID_MANDATORY_VERSION_TYPE).toInt()
        // Unlike the versions, the max date is optional: an empty string gives null, and a missing
        // key or a bad number is logged and also gives null. For example, "12" gives 12000.
        val maxDateStringified = try {
            val mandatoryVersionMaxDateString = jsonObject.getString(ANDROID_RECOMMENDED_MAX_DATE)
            if (mandatoryVersionMaxDateString.isNotEmpty()) {
                mandatoryVersionMaxDateString.toLong() * 1000
            } else {
                null
            }
        } catch (e: Exception) {
            tracker.log(Tracker.LogLevel.ERROR, "Could not parse $ANDROID_RECOMMENDED_MAX_DATE", e, OPERATION_NAME)
            null
        }
        return AppVersionsPartial(recommended, mandatory, maxDateStringified)
    }

    companion object {

        private const val URL = "https://settings.example/prod.json"

        private const val ANDROID_RECOMMENDED_VERSION_TYPE = "ANDROID_RECOMMENDED_VERSION"

        private const val ANDROID_MANDATORY_VERSION_TYPE = "ANDROID_MANDATORY_VERSION"

        private const val ANDROID_RECOMMENDED_MAX_DATE = "ANDROID_RECOMMENDED_MAX_DATE"

        private const val OPERATION_NAME = "GetServerAppVersionQuer"
    }
}
