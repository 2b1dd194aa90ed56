/*
 * Passed with the email by registerOneSignalUser. Its a(...) reads a JSON results object and
 * reports the push and email outcomes through the tracker. Each section is read only when it
 * exists and has a "success" key, so a missing section is skipped without throwing. The full
 * results message is logged in every case.
 */
package com.prinora.maps

import app.util.g2
import org.json.JSONObject

object OneSignalUserIdCallback : g2.o {
    override fun a(results: JSONObject) {
        g2.a(g2.l.VERBOSE, "Set external user id done with results: $results", null)
        if (results.has("push") && results.getJSONObject("push").has("success")) {
            // getBoolean accepts a boolean or the strings "true" and "false", ignoring case; any
            // other value throws JSONException.
            val pushSuccess = results.getJSONObject("push").getBoolean("success")
            g2.a(g2.l.VERBOSE, "Set external user id for push status: $pushSuccess", null)

            WolaMapsApplication.theTracker.logMessage("WolaMapsApplication", "One signal external user id for push status $pushSuccess")
        }

        if (results.has("email") && results.getJSONObject("email").has("success")) {
            val emailSuccess = results.getJSONObject("email").getBoolean("success")
            g2.a(g2.l.VERBOSE, "Sets external user id for email status: $emailSuccess", null)

            WolaMapsApplication.theTracker.logMessage("WolaMapsApplication", "One signal external user id for email status $emailSuccess")
        }
        WolaMapsApplication.theTracker.logMessage("WolaMapsApplication", "One signal user id done with results $results")
    }
}
