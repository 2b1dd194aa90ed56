/*
 * Reads an OkHttp response body as UTF-8 text, records metrics on a Firebase HttpMetric, and lets
 * the GraphQlOperation parse the text into the caller's result type. Read or parse failures are
 * logged and sent to onError. The parsed value goes to onSuccess through an unchecked cast.
 */
package app.graphql

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.google.firebase.perf.metrics.HttpMetric
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class JsonRequestCallback<R>(
        private val apiClient: ApiClient,
        private val metric: HttpMetric,
        private val requestName: String,
        private val startTimeMillis: Long,
        private val request: GraphQlOperation<*>,
        private val callback: ResultCallback<R>
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        metric.setHttpResponseCode(response.code)

        val requestId = response.headers("x-amzn-requestid").joinToString()
        metric.putAttribute("x-amzn-requestid", requestId)
        var responseText: String? = null
        var parsed: Any? = null
        try {
            response.body!!.use {
                responseText = it.source().readUtf8()
                // The size is the character count of the decoded text, which differs from the byte
                // count when the body has non-ASCII content.
                metric.setResponsePayloadSize(responseText?.length?.toLong() ?: -1L)
                metric.stop()
                val finish = System.currentTimeMillis()
                apiClient.tracker.d("ServerRequest", "Finished metric for $requestName ${finish - startTimeMillis}ms x-amzn-requestid:$requestId")
                apiClient.tracker.d("ServerRequest", "Response: $responseText")
                apiClient.tracker.d("ServerRequest", "$responseText")
                // Anything thrown here by parseResponse is caught below and sent to onError.
                parsed = request.parseResponse(responseText!!, apiClient.tracker)
            }
        } catch (ex: Exception) {
            val exception = ex.toLoggedException()
            // If the body was read, an error is logged with the text cut to 400 characters plus an
            // ellipsis, so a 1000-character reply logs its first 400. If reading itself failed,
            // only a warning is logged.
            responseText?.let {
                val text = if (it.length > 400) {
                    "${it.substring(0, 400)}…"
                } else {
                    it
                }
                apiClient.tracker.logError(LogLevel.ERROR, "Failure parsing ${request.bodyType} x-amzn-requestid:$requestId response '$text'", exception, "ServerRequest")
            } ?: run {
                apiClient.tracker.log(LogLevel.WARNING, "sendRequest response error ${request.bodyType} x-amzn-requestid:$requestId", exception, "ServerRequest")
            }
            callback.onError(exception)
            return
        }
        try {
            // The cast is unchecked because of erasure, so a value of the wrong type fails only
            // where it is used. If that happens inside onSuccess, it is caught and logged below.
            @Suppress("UNCHECKED_CAST")
            callback.onSuccess(parsed as R)
        } catch (ex: Exception) {
            apiClient.tracker.log(LogLevel.WARNING, "Callback failed ${request.bodyType} x-amzn-requestid:$requestId", ex.toLoggedException(), "ServerRequest")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        val exception = e.toLoggedException()
        // This records a fixed code because there is no HTTP status. The callback gets the
        // original IOException, not the logged wrapper.
        metric.setHttpResponseCode(722)
        metric.stop()
        val finish = System.currentTimeMillis()
        apiClient.tracker.d("ServerRequest", "Finished metric for $requestName ${finish - startTimeMillis}ms")
        apiClient.tracker.logError(LogLevel.ERROR, "GET ${request.bodyType} onFailure", exception, "ServerRequest")

        callback.onError(e)
    }
}
