/*
 * Sends GraphQL operations as JSON or multipart POSTs with device, locale, app and JWT headers,
 * and reports the parsed result or an error through a ResultCallback. Both send methods wait out
 * any token refresh, check connectivity and build the body; enqueueRequest then attaches
 * authorization, times the call with a Firebase HTTP metric and hands the response text to
 * handleResponse. On an expired or invalid token, handleResponse takes tokenRefreshLock, clears
 * the stored tokens and sends a RefreshTokenMutation that carries the original request, builder
 * and callback, while other requests block on the same semaphore. Other errors become rate-limit
 * or disabled-device failures, and success goes to the request's own parser.
 */
package app.graphql

import app.contacts.ThumbnailsSizeResolver
import app.core.Tracker
import app.core2.Task
import app.core2.UserState
import app.db.migration.AppVersionHelper
import app.db.migration.NetworkStatusHelper
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.prinora.data.network.query.RefreshTokenMutation
import com.prinora.domain.entity.Millis
import com.prinora.domain.exceptions.LoggedExceptionWrapper
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.exceptions.WithoutConnectivityException
import com.prinora.domain.exceptions.WolaException
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Semaphore
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance shares missingTokenSince and tokenRefreshLock across all calls, and OkHttp
 * callbacks run on its dispatcher threads, so these fields are read and written from several
 * threads.
 */
class GraphQlNetworkClient(
    private val okHttpClient: OkHttpClient,
    internal val sharedPreferencesHelper: UserState,
    appVersionHelper: AppVersionHelper,
    private val networkStatusHelper: NetworkStatusHelper,
    internal val tracker: Tracker,
    private val inAppNotificationHandler: Task
) {
    /**
     * The URL comes from the graphql.url system property, falling back to the default; this getter
     * re-reads the property on every access, and a value that does not parse throws at the !!.
     */
    private val baseUrlBuilder get() = System.getProperty("graphql.url", "https://graphql.api.example/").toHttpUrlOrNull()!!.newBuilder()
    /**
     * Recomputed on every read, so a changed system property takes effect on the next request; it
     * also prefixes the metric key in enqueueRequest.
     */
    private val baseUrl get() = baseUrlBuilder.build().toString()
    /**
     * Reuses the shared resolver instance or creates and stores one; the size is resolved once
     * here and sent as X-Thumbnail-Sizes on every request.
     */
    private val thumbnailsSize = (ThumbnailsSizeResolver.instance ?: ThumbnailsSizeResolver().also { ThumbnailsSizeResolver.instance = it }).getThumbnailsSize()
    /**
     * Captured at construction, so a later change of the device time zone is not seen by this
     * instance.
     */
    private val timeZoneId = TimeZone.getDefault().id
    private val appHeaderValue = "app.prod/${appVersionHelper.getAppVersion()}"

    /**
     * Start time of the current run of missing-token failures, or null while none is pending; it
     * is cleared when a token is attached or after the 15-second threshold fires.
     */
    private var missingTokenSince: Millis? = null

    /**
     * skipRefresh lets the refresh mutation skip awaitTokenRefresh, because it is sent while
     * handleResponse still holds the one-permit semaphore, and a Semaphore is not reentrant, so
     * waiting on it would block.
     */
    fun <T> sendRequest(commonGraphQL: GraphQlRequest<*>, callback: ResultCallback<T>, skipRefresh: Boolean = false) {
        if (!skipRefresh) {
            awaitTokenRefresh(commonGraphQL)
        }

        // Checked after any wait, so a request that outlived a refresh still fails fast when
        // offline; the callback then runs on the caller's thread.
        if (!networkStatusHelper.isConnected) {
            callback.onError(WithoutConnectivityException("Without connection"))
            return
        }

        val body = commonGraphQL.buildBody()
        // The refresh mutation's body carries the refresh token, so it is never logged.
        tracker.log("GraphQL", "Request: ${if (commonGraphQL is RefreshTokenMutation) "<redacted>" else body}")

        val requestBody = body.toRequestBody(JSON_MEDIA_TYPE)

        val builder = buildRequestBuilder()
        builder.post(requestBody)

        enqueueRequest(commonGraphQL, builder, callback)
    }

    fun <T> sendMultipartRequest(commonGraphQL: GraphQlRequest<*>, callback: ResultCallback<T>) {
        // There is no skipRefresh option here: multipart uploads always wait for a running
        // refresh.
        awaitTokenRefresh(commonGraphQL)

        if (!networkStatusHelper.isConnected) {
            callback.onError(WithoutConnectivityException("Without connection"))
            return
        }

        val multipartBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        multipartBuilder.addFormDataPart("id", commonGraphQL.operationName)
        // variables is a fragment without outer braces, matching buildBody, so it is wrapped here;
        // for example "a":1 becomes {"a":1}.
        multipartBuilder.addFormDataPart("variables", "{${commonGraphQL.variables}}")

        for (part in commonGraphQL.multipartParts) {
            // The filename is the part name plus the format's extension; for example, part
            // "avatar" with PNG gives avatar.png.
            val filename = when(part.format) {
                MediaFormat.PNG -> "${part.name}.png"
                MediaFormat.JPG -> "${part.name}.jpg"
                MediaFormat.M4A -> "${part.name}.m4a"
            }
            multipartBuilder.addFormDataPart(part.name, filename, part.data.toRequestBody(part.format.mimeType.toMediaType()))
        }

        // File parts get their media type from the file extension
        if (commonGraphQL is JsonGraphQlOperation<*>) {
            for (fileData in commonGraphQL.files) {
                // Only png, jpg and m4a are accepted after lowercasing: "IMG.JPG" maps to JPG,
                // while "clip.jpeg" throws IllegalArgumentException on the caller's thread before
                // anything is enqueued.
                val extension = fileData.file.extension.lowercase(Locale.getDefault())
                val format = when(extension) {
                    "png" -> MediaFormat.PNG
                    "jpg" -> MediaFormat.JPG
                    "m4a" -> MediaFormat.M4A
                    else -> throw IllegalArgumentException("Unexpected format for file ${fileData.file}")
                }
                multipartBuilder.addFormDataPart(
                    fileData.name,
                    fileData.fileName,
                    fileData.file.asRequestBody(format.mediaType!!)
                )
            }
        }

        val builder = buildRequestBuilder()
        builder.post(multipartBuilder.build())

        enqueueRequest(commonGraphQL, builder, callback)
    }

    private fun buildRequestBuilder(): Request.Builder {
        // The device id is also handed to the tracker every time a request is built.
        val userId = sharedPreferencesHelper.deviceId
        tracker.setDeviceId(userId)
        val builder = Request.Builder()
        builder.url(baseUrl)
        builder.addHeader("Accept", "application/vnd.sample.school.v1.basic+json")
        builder.addHeader("X-Application", appHeaderValue)
        builder.addHeader("X-Device-OS-Family", "android")
        builder.addHeader("X-Device-ID", userId)
        builder.addHeader("X-Thumbnail-Sizes", thumbnailsSize.name)
        builder.addHeader("X-Timezone", timeZoneId)
        // Sends the default locale's language and country, for example en-US; a locale with no
        // country gives "en-".
        builder.addHeader("Accept-Language", "${Locale.getDefault().language}-${Locale.getDefault().country}")
        return builder
    }

    /**
     * handleResponse calls this again with the original builder when the tokens changed while it
     * waited for the lock.
     */
    internal fun <T> enqueueRequest(
        request: GraphQlRequest<*>,
        builder: Request.Builder,
        callback: ResultCallback<T>
    ) {
        try {
            // Auth failures are reported through the callback, and the call is never enqueued.
            addAuthorizationHeader(request, builder)
        } catch (ex: WolaException) {
            tracker.logError(Tracker.LogLevel.GRAPHQL_ERROR, "Auth error for ${request.operationName}", ex, "GraphQL")
            // Missing-token failures are timed: the first one sets missingTokenSince, and once a
            // failure comes more than 15000 ms later the handler runs and the timer resets. For
            // example, failures at 0 s and 10 s do nothing, while one at 16 s gives an elapsed
            // time of 16000 and triggers it.
            if (ex.errorCode == ErrorCode.MISSING_AUTH_TOKEN) {
                if (missingTokenSince == null) {
                    missingTokenSince = Millis(System.currentTimeMillis())
                }
                val now = System.currentTimeMillis()
                val elapsed = now - (missingTokenSince?.value ?: 0L)
                if (elapsed > 15000) {
                    tracker.log(Tracker.LogLevel.MISSING_TOKEN, "Elapsed ${elapsed}ms since last missing token and still fails", "GraphQL")
                    missingTokenSince = null
                    inAppNotificationHandler.execute()
                }
            }
            callback.onError(ex)
            return
        }

        val httpRequest = builder.build()
        val key = "$baseUrl${request.operationName}"

        tracker.log("GraphQL", "Starting metric for $key")

        val startMillis = System.currentTimeMillis()

        val trace = FirebasePerformance.getInstance().newHttpMetric(key, FirebasePerformance.HttpMethod.POST)
        trace.start()
        // A missing body or an unknown length is recorded as -1.
        trace.setRequestPayloadSize(httpRequest.body?.contentLength() ?: -1L)

        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(httpRequest), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val ex = LoggedExceptionWrapper(e)
                // Network-level failures have no HTTP status, so a fixed code is recorded before
                // the trace stops.
                trace.setHttpResponseCode(722)
                trace.stop()

                val endMillis = System.currentTimeMillis()
                tracker.log("GraphQL", "Finished metric for $key ${endMillis - startMillis}ms")

                tracker.logError(Tracker.LogLevel.GRAPHQL_ERROR, "General sendRequest $key failure", ex, "GraphQL")
                callback.onError(ex)
            }

            override fun onResponse(call: Call, response: Response) {
                // All values of the request-id header are joined with commas, giving an empty
                // string when the header is absent; the result tags every later log line.
                val requestId = response.headers("x-amzn-requestid").joinToString()
                trace.setHttpResponseCode(response.code)
                trace.putAttribute("x-amzn-requestid", requestId)

                // Declared outside use so that the catch block can tell a read failure (still
                // null) from a parse failure (text already read).
                var str: String? = null
                try {
                    response.body.use { responseBody ->
                        str = responseBody!!.source().readUtf8()
                        trace.setResponsePayloadSize(str?.length?.toLong() ?: -1L)
                        trace.stop()

                        val endMillis = System.currentTimeMillis()
                        tracker.log("GraphQL", "Finished metric for $key ${endMillis - startMillis}ms x-amzn-requestid:$requestId")

                        tracker.log("GraphQL", "Response: ${if (request is RefreshTokenMutation) "<redacted>" else str}")

                        // Runs inside the try, so JSON errors, the rate-limit WolaException and
                        // unknown request types all end in callback.onError.
                        handleResponse(str!!, request, builder, requestId, callback)
                    }
                } catch (e: Exception) {
                    val ex = e.toLoggedException()
                    if (str != null) {
                        // Previews are capped at 400 characters plus an ellipsis; for example, a
                        // 1000-character body logs only its first 400.
                        var preview = if (request is RefreshTokenMutation) "<redacted>" else str
                        if (preview!!.length > 400) {
                            preview = preview.substring(0, 400) + "…"
                        }
                        tracker.logError(Tracker.LogLevel.GRAPHQL_ERROR, "Failure parsing ${request.operationName} x-amzn-requestid:$requestId response '$preview'", ex, "GraphQL")
                    } else {
                        tracker.logError(Tracker.LogLevel.GRAPHQL_ERROR, "sendRequest response error ${request.operationName} x-amzn-requestid:$requestId", ex, "GraphQL")
                    }
                    callback.onError(ex)
                }
            }
        })
    }

    /**
     * Only the first entry of errors is examined; if it lacks type or message, getString throws
     * JSONException, which the caller turns into callback.onError.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(QuotaLimitException::class, WolaException::class, JSONException::class)
    private fun <T> handleResponse(
        body: String,
        request: GraphQlRequest<*>,
        requestBuilder: Request.Builder,
        requestId: String,
        callback: ResultCallback<T>
    ) {
        val json = JSONObject(body)
        val errors = json.optJSONArray("errors")
        val firstError = errors?.optJSONObject(0)
        val errorType = firstError?.getString("type")
        val message = firstError?.getString("message")
        var storedToken = sharedPreferencesHelper.refreshToken

        val shouldRefresh = errorType == "JSONWebTokenExpired" || errorType == "JSONWebTokenError"
        // A refresh mutation that gets a token error does not take the lock again; it goes
        // straight to the checks below.
        if (shouldRefresh && request !is RefreshTokenMutation) {
            tracker.log("GraphQL", "Bad token, attempting refresh, locking other threads… $requestId")
            // Other requests wait on this lock until the refresh completes
            tokenRefreshLock.acquireUninterruptibly()
            // The refresh token is read again once the lock is held: if another thread replaced it
            // while this one waited, the request is resent with the new tokens instead of
            // refreshing twice.
            val currentToken = sharedPreferencesHelper.refreshToken
            if (currentToken != null && currentToken != storedToken) {
                // The tokens were renewed while this thread waited, so the request is sent again.
                tokenRefreshLock.release()
                enqueueRequest(request, requestBuilder, callback)
                return
            }
            storedToken = currentToken
            // With no refresh token nothing can be refreshed, so the lock is freed, and unless the
            // operation is users:TokenAuth the disabled-device branch below handles the error.
            if (storedToken == null) {
                tokenRefreshLock.release()
            }
        }
        // The lock taken above is not released in this method; the tokens are cleared first, and
        // the refresh goes out with skipRefresh so that it does not wait on that lock.
        if (shouldRefresh && storedToken != null) {
            sharedPreferencesHelper.setSessionToken(null)
            sharedPreferencesHelper.setRefreshToken(null)
            sendRequest(
                RefreshTokenMutation(RefreshTokenMutation.Variables(storedToken)),
                TokenRefreshCallback(this, requestId, callback as ResultCallback<Any?>, request, requestBuilder),
                skipRefresh = true
            )
            return
        }

        // Thrown rather than passed to the callback; the catch in enqueueRequest's onResponse
        // delivers it.
        if (errorType == "Ratelimited") {
            tracker.track(Tracker.LogLevel.RATE_LIMITED, "${request.operationName} $requestId")
            throw WolaException(ErrorCode.RATE_LIMITED, "${request.operationName}: $message $requestId")
        }

        // One specific PermissionDenied message is excluded from disabled-device handling, so that
        // error falls through to the request's parser.
        if (errorType == "DeviceDisabled" ||
            (errorType == "PermissionDenied" && message != "Owner cannot be removed from the relationship") ||
            (shouldRefresh && storedToken == null && request.operationName != "users:TokenAuth")
        ) {
            inAppNotificationHandler.execute()
            callback.onError(WolaException(ErrorCode.DEVICE_ID_DISABLED, "This device is already disabled $requestId"))
            return
        }

        when {
            // AbstractGraphQlRequest is checked first and parses the raw text, while
            // JsonGraphQlOperation reuses the JSONObject already parsed above.
            request is AbstractGraphQlRequest<*> -> {
                callback.onSuccess(request.parseData(body) as T)
            }
            request is JsonGraphQlOperation<*> -> {
                val parsed = (request as JsonGraphQlOperation<*>).parseResponse(json)
                callback.onSuccess(parsed as T)
            }
            else -> throw IllegalArgumentException("Unexpected child class $requestId")
        }
    }

    @Throws(WolaException::class)
    private fun addAuthorizationHeader(request: GraphQlRequest<*>, builder: Request.Builder) {
        val storedToken = sharedPreferencesHelper.sessionToken
        // Removing the header first keeps a resent builder from carrying the old token alongside
        // the new one.
        builder.removeHeader("Authorization")
        // Only requests whose isCacheable is true get the header; others go out without
        // Authorization and never fail here.
        if (request.isCacheable) {
            if (storedToken == null) {
                throw WolaException(ErrorCode.MISSING_AUTH_TOKEN)
            } else {
                builder.addHeader("Authorization", "JWT $storedToken")
                // A successful attach ends any running missing-token timer.
                missingTokenSince = null
            }
        }
    }

    /**
     * Acquiring the single permit and then releasing it at once makes the caller wait until no
     * refresh holds it, without keeping it; when no refresh is running, tryAcquire succeeds and
     * nothing blocks.
     */
    private fun awaitTokenRefresh(request: GraphQlRequest<*>) {
        // Blocks while a token refresh holds the lock
        if (!tokenRefreshLock.tryAcquire()) {
            tracker.log("GraphQL", "Network operation ${request.operationName} waiting due to token refresh…")
            tokenRefreshLock.acquireUninterruptibly()
            tracker.log("GraphQL", "Network operation ${request.operationName} proceeding after refresh")
        }
        tokenRefreshLock.release()
    }

    /**
     * Has one permit, taken by handleResponse when a token error starts a refresh and taken
     * briefly by awaitTokenRefresh.
     */
    internal val tokenRefreshLock = Semaphore(1)

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
