/*
 * Serves app-level data through ResultCallback: an email subscription and the country list over
 * GraphQL, app versions over ApiClient, and raw file downloads over OkHttp with a Firebase
 * Performance HTTP metric. The installed version code is reported as cacheSize and combined with
 * server versions. A last wake-up time stored in UserState backs lastSyncTime and is reset by
 * clearCache.
 */
package app.alerts

import android.content.Context
import android.content.pm.PackageManager
import app.api.query.GetCountriesRequest
import app.api.query.ServerAppVersionQuery
import app.core.Tracker
import app.core2.TimeFormatter
import app.core2.UserState
import app.db.migration.AppVersionHelper
import app.errors.ErrorCode
import app.graphql.ApiClient
import app.graphql.BytesRequestCallback
import app.graphql.GraphQlNetworkClient
import app.image.loader.ResultCallback
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.prinora.data.network.query.SubscribeEmailMutation
import com.prinora.domain.entity.AppVersions
import com.prinora.domain.entity.AppVersionsPartial
import com.prinora.domain.entity.Country
import com.prinora.domain.exceptions.WithoutConnectivityException
import com.prinora.domain.exceptions.WolaException
import okhttp3.HttpUrl.Companion.toHttpUrl
import service.AppDataService
import java.net.URL

class AppInfoController(
    private val graphQL: GraphQlNetworkClient,
    sharedPreferencesHelper: UserState,
    dateHelper: TimeFormatter,
    appVersionHelper: AppVersionHelper,
    private val context: Context,
    private val tracker: Tracker,
    private val serverRequest: ApiClient
) : AppDataService {
    private val dateHelper: TimeFormatter
    private val sharedPreferences: UserState
    /**
     * Reads the same preference that clearCache writes, so right after clearCache this returns the
     * time it recorded.
     */
    override val lastSyncTime: Long
        get() = sharedPreferences.lastWakeUp

    override fun fetchPolicy(email: String, callback: ResultCallback<String>) {
        // SubscribeEmailCallback turns the server's Boolean into success carrying the email, or a
        // DID_NOT_SUBSCRIBE error.
        graphQL.sendRequest(SubscribeEmailMutation(SubscribeEmailMutation.Variables(email)),
            SubscribeEmailCallback(callback, email))
    }

    override fun clearCache() {
        sharedPreferences.lastWakeUp = dateHelper.currentMillis()
    }

    override fun fetchAppVersions(callback: ResultCallback<AppVersions>) {
        serverRequest.sendRequest(ServerAppVersionQuery(), object : ResultCallback<Any> {
            override fun onError(exception: Throwable) {
                callback.onError(exception)
            }

            override fun onSuccess(o: Any) {
                // The raw result must be AppVersionsPartial, or the cast throws. It is paired with
                // the installed version code from cacheSize.
                val versions = o as AppVersionsPartial
                callback.onSuccess(AppVersions(cacheSize, versions))
            }
        })
    }

    override val cacheSize: Int
        get() {
            // Stays -1 when the package is not found, after logging the exception.
            var code = -1
            try {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0)
                code = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                tracker.logException(Tracker.LogLevel.APP_VERSION,
                    "Could not get package name", e, "AppControllerImpl")
            }
            return code
        }

    override fun fetchCountries(callback: ResultCallback<List<Country>>) {
        graphQL.sendRequest(GetCountriesRequest(), callback)
    }

    override fun downloadFile(url: String, callback: ResultCallback<ByteArray>) {
        // When offline, the callback fails at once with WithoutConnectivityException and no
        // request or metric is created.
        if (serverRequest.networkStatusHelper.isConnected) {
            val builder = serverRequest.newRequestBuilder()
            val httpUrl = url.toHttpUrl()
            serverRequest.tracker.d("ServerRequest", "Call to: " + httpUrl.toUrl())
            builder.url(url)
            val request = builder.build()
            val metricUrl: URL = httpUrl.toUrl()
            serverRequest.tracker.d("ServerRequest", "Starting metric for $metricUrl")
            val startTime = System.currentTimeMillis()
            // The metric is started before the call is enqueued. It is handed, with the start
            // time, to BytesRequestCallback.
            val metric = FirebasePerformance.getInstance()
                .newHttpMetric(metricUrl, FirebasePerformance.HttpMethod.GET)
            metric.start()
            // A plain GET builder has no body, so the payload size is reported as -1.
            metric.setRequestPayloadSize(request.body?.contentLength() ?: -1L)
            // The call is enqueued asynchronously. BytesRequestCallback receives the metric, its
            // start time and the caller's callback for the response.
            FirebasePerfOkHttpClient.enqueue(serverRequest.okHttpClient.newCall(request),
                BytesRequestCallback(serverRequest, metric, metricUrl, startTime, httpUrl, callback))
        } else {
            callback.onError(WithoutConnectivityException("Without connection"))
        }
    }

    class SubscribeEmailCallback(
        private val callback: ResultCallback<String>,
        private val email: String
    ) : ResultCallback<Any> {
        override fun onError(exception: Throwable) {
            callback.onError(exception)
        }

        override fun onSuccess(o: Any) {
            // The result is cast to Boolean; true reports the email that was subscribed.
            if (o as Boolean) {
                callback.onSuccess(email)
            } else {
                callback.onError(WolaException(ErrorCode.DID_NOT_SUBSCRIBE))
            }
        }
    }

    init {
        sharedPreferences = sharedPreferencesHelper
        this.dateHelper = dateHelper
    }
}
