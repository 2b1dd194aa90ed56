package app.graphql

import android.content.ContextWrapper
import app.core.Tracker
import app.core2.Task
import app.core2.UserState
import app.db.migration.AppPreferences
import app.db.migration.AppVersionHelper
import app.db.migration.NetworkStatusHelper
import app.image.loader.ResultCallback
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment

/**
 * The tokens that AppPreferences keeps, and a GraphQlNetworkClient that reads them, for tests: the app's own, or
 * with [phone] those of another member's phone (preference files of its own, and so its own device id).
 */
class TestSession(phone: String? = null) {
    val preferences: UserState = AppPreferences(RuntimeEnvironment.getApplication().let { app -> if (phone == null) app else
        object : ContextWrapper(app) { override fun getSharedPreferences(name: String, mode: Int) = app.getSharedPreferences("$phone-$name", mode) } })
    var token: String?
        get() = preferences.sessionToken
        set(value) = preferences.setSessionToken(value)
    var refreshToken: String?
        get() = preferences.refreshToken
        set(value) = preferences.setRefreshToken(value)

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    /** An ApiClient as the app builds it, reading these preferences. */
    fun apiClient(): ApiClient {
        val tracker = fake<Tracker> { _, _ -> null }
        return ApiClient(OkHttpClient(), preferences, AppVersionHelper(RuntimeEnvironment.getApplication(), tracker),
            object : NetworkStatusHelper { override val isConnected = true }, tracker)
    }

    /** Sends one request through a client built for [url] (as graphql.url, set back after) and waits for its answer or error. */
    fun send(url: String, request: GraphQlRequest<*>, multipart: Boolean = false): Any? {
        val before = System.getProperty("graphql.url")
        System.setProperty("graphql.url", url)
        val tracker = fake<Tracker> { _, _ -> null }
        val online = object : NetworkStatusHelper { override val isConnected = true }
        val client = GraphQlNetworkClient(OkHttpClient(), preferences, AppVersionHelper(RuntimeEnvironment.getApplication(), tracker),
            online, tracker, object : Task { override fun execute() {} })
        val result = CompletableFuture<Any?>()
        val callback = object : ResultCallback<Any?> {
            override fun onError(exception: Throwable) { result.complete(exception) }
            override fun onSuccess(value: Any?) { result.complete(value) }
        }
        if (multipart) client.sendMultipartRequest(request, callback) else client.sendRequest(request, callback)
        return try { result.get(10, TimeUnit.SECONDS) } finally { if (before == null) System.clearProperty("graphql.url") else System.setProperty("graphql.url", before) }
    }
}
