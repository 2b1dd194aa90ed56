/*
 * Reads an OkHttp response as raw bytes and records its status, size, timing and x-amzn-requestid
 * on a Firebase HttpMetric. It then forwards either the bytes or the error to a ResultCallback.
 * Each path through onResponse or onFailure calls the callback exactly once.
 */
package app.graphql

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.google.firebase.perf.metrics.HttpMetric
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Response
import java.io.IOException
import java.net.URL

class BytesRequestCallback(
        private val apiClient: ApiClient,
        private val metric: HttpMetric,
        private val url: URL,
        private val startTimeMillis: Long,
        private val request: HttpUrl,
        private val callback: ResultCallback<ByteArray>
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        metric.setHttpResponseCode(response.code)
        // Multiple header values are joined with commas. With none, the attribute is an empty
        // string.
        val requestId = response.headers("x-amzn-requestid").joinToString()
        metric.putAttribute("x-amzn-requestid", requestId)
        var bytes: ByteArray? = null
        try {
            response.body!!.use {
                bytes = it.bytes()
                metric.setResponsePayloadSize(bytes!!.size.toLong())
                metric.stop()
                val finish = System.currentTimeMillis()
                apiClient.tracker.d("ServerRequest", "Finished metric for $url ${finish - startTimeMillis}ms x-amzn-requestid:$requestId")
                apiClient.tracker.d("ServerRequest", "Response: null")
                apiClient.tracker.d("ServerRequest", "null")
                // The status is checked only after the body is read and the metric stopped, so
                // error replies are still measured before the IOException reaches onError.
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            }
        } catch (ex: Exception) {
            val exception = ex.toLoggedException()
            apiClient.tracker.log(LogLevel.WARNING, "sendRequest response error $request x-amzn-requestid:$requestId", exception, "ServerRequest")
            callback.onError(exception)
            return
        }
        // This is kept apart from the reading try, so an exception from the caller's onSuccess is
        // only logged and never triggers a second onError.
        try {
            callback.onSuccess(bytes!!)
        } catch (ex: Exception) {
            apiClient.tracker.log(LogLevel.WARNING, "Callback failed $request x-amzn-requestid:$requestId", ex.toLoggedException(), "ServerRequest")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        val exception = e.toLoggedException()
        // No response exists on this path, so a fixed code is recorded instead of a status.
        metric.setHttpResponseCode(722)
        metric.stop()
        val finish = System.currentTimeMillis()
        apiClient.tracker.d("ServerRequest", "Finished metric for $url ${finish - startTimeMillis}ms")
        apiClient.tracker.logError(LogLevel.ERROR, "GET $request onFailure", exception, "ServerRequest")

        // The callback receives the original IOException rather than the value built by
        // toLoggedException.
        callback.onError(e)
    }
}
