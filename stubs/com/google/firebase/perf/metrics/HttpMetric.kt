// Stand-in for Firebase Performance's HttpMetric (firebase-perf is not served): takes every value and
// records nothing.
package com.google.firebase.perf.metrics

class HttpMetric internal constructor() {
    fun start() {}
    fun stop() {}
    fun setRequestPayloadSize(bytes: Long) {}
    fun setResponsePayloadSize(bytes: Long) {}
    fun setHttpResponseCode(responseCode: Int) {}
    fun putAttribute(attribute: String, value: String) {}
}
