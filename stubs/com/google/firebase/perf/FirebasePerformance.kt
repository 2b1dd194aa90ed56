// Stand-in for Firebase Performance Monitoring (firebase-perf is not served): metrics are made and
// recorded nowhere.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.HttpMetric
import java.net.URL

class FirebasePerformance private constructor() {
    object HttpMethod {
        const val GET = "GET"
        const val POST = "POST"
    }

    fun newHttpMetric(url: String, httpMethod: String): HttpMetric = HttpMetric()

    fun newHttpMetric(url: URL, httpMethod: String): HttpMetric = HttpMetric()

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
