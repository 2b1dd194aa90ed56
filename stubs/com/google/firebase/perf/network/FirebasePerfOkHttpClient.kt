// Stand-in for Firebase Performance's OkHttp and URLConnection wrappers (firebase-perf is not served):
// hands each call on to OkHttp or java.net unchanged and records nothing.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback
import java.io.InputStream
import java.net.URL

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection

    @JvmStatic
    fun openStream(url: URL): InputStream = url.openStream()
}
