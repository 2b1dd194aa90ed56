/*
 * Sends OkHttp GET requests with a fixed set of app, device and locale headers, and times each one
 * with a Firebase Performance HttpMetric. Thumbnail size, user agent and timezone are resolved
 * once in init and reused for every request. The device id and locale are read each time a builder
 * is made. sendRequest hands the reply to JsonRequestCallback, which parses it through the
 * operation and reports to the caller's callback.
 */
package app.graphql

import app.contacts.ThumbnailsSizeResolver
import app.core.Tracker
import app.core2.UserState
import app.db.migration.AppVersionHelper
import app.db.migration.NetworkStatusHelper
import app.image.loader.ResultCallback
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.prinora.domain.entity.ThumbnailsSize
import com.prinora.domain.exceptions.WithoutConnectivityException
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale
import java.util.TimeZone

class ApiClient(
        val okHttpClient: OkHttpClient,
        private val sharedPreferencesHelper : UserState,
        appVersionHelper: AppVersionHelper,
        val networkStatusHelper: NetworkStatusHelper,
        val tracker: Tracker
) {

    private val userAgent: String
    private val thumbnailSize: ThumbnailsSize
    private val timezone: String

    init {
        // The shared resolver is created only on first use, so later clients reuse it. The size is
        // read once here and never refreshed for this client.
        ThumbnailsSizeResolver.instance = ThumbnailsSizeResolver.instance ?: ThumbnailsSizeResolver()
        thumbnailSize = ThumbnailsSizeResolver.instance!!.getThumbnailsSize()
        userAgent = "$APPLICATION/${appVersionHelper.getAppVersion()}"
        timezone = TimeZone.getDefault().id
    }

    /**
     * Connectivity is checked first. When offline, no request or metric is built, and the callback
     * gets WithoutConnectivityException synchronously on the calling thread.
     */
    fun <R> sendRequest(baseServerRequest: GraphQlOperation<*>, callback: ResultCallback<R>, map: HashMap<*, *> = hashMapOf<String,String>()) {
        if (networkStatusHelper.isOnline()) {
            val headers = newRequestBuilder()
            // The full HttpUrl comes from the operation's client property. The url property serves
            // only as the metric and log name.
            val wolaHttpRequest = baseServerRequest.client
            tracker.d("ServerRequest", "Call to: $wolaHttpRequest ${baseServerRequest.bodyType}")
            headers.url(wolaHttpRequest)
            val request: Request = headers.build()
            val requestName = baseServerRequest.url
            tracker.d("ServerRequest", "Starting metric for $requestName")
            val startTime = System.currentTimeMillis()
            val perfMetrics = FirebasePerformance.getInstance().newHttpMetric(requestName, FirebasePerformance.HttpMethod.GET)
            perfMetrics.start()
            // A GET builder has no body, so the recorded payload size is -1.
            perfMetrics.setRequestPayloadSize(request.body?.contentLength() ?: -1L)
            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request),
                    JsonRequestCallback(this, perfMetrics, requestName, startTime, baseServerRequest, callback))
        } else {
            callback.onError(WithoutConnectivityException("Without connection"))
        }
    }

    fun newRequestBuilder(): Request.Builder {
        val builder = Request.Builder()
        builder.addHeader("Accept", "application/vnd.acmeapps.school.v1.basic+json")
        builder.header("X-Application", userAgent)
        builder.addHeader("X-Device-OS-Family", DEVICE_OS_FAMILY)
        // header replaces any earlier value while addHeader appends, but on a fresh builder each
        // name ends up with a single value.
        builder.header("X-Device-ID", sharedPreferencesHelper.deviceId)
        builder.header("X-Thumbnail-Sizes",
                thumbnailSize.name)
        builder.addHeader("X-Timezone", timezone)
        builder.header("Accept-Language", "${Locale.getDefault().language}-${Locale.getDefault().country}")
        return builder
    }

    companion object {
        private const val DEVICE_OS_FAMILY = "android"
        private const val APPLICATION = "fami.prod"
    }
}
