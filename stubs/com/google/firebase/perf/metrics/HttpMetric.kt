// Stand-in for Firebase Performance's HttpMetric (firebase-perf is not served): takes every value and
// records nothing. The one-letter members are the short names the code also calls.
package com.google.firebase.perf.metrics

class HttpMetric internal constructor() {
    fun start() {}
    fun stop() {}
    fun setRequestPayloadSize(bytes: Long) {}
    fun setResponsePayloadSize(bytes: Long) {}
    fun setHttpResponseCode(responseCode: Int) {}
    fun putAttribute(attribute: String, value: String) {}

    /** start() */
    fun f() = start()

    /** stop() */
    fun g() = stop()

    /** setRequestPayloadSize(bytes) */
    fun d(bytes: Long) = setRequestPayloadSize(bytes)

    /** setResponsePayloadSize(bytes) */
    fun e(bytes: Long) = setResponsePayloadSize(bytes)
}
