package app.api.query

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Sets scheme, host and port of a server: the address in the system property [setting] when
 * given, else [default]. The start command and the tests point them at servers on this machine.
 */
fun HttpUrl.Builder.baseAddress(setting: String, default: String): HttpUrl.Builder =
    System.getProperty(setting, default).toHttpUrl().let { scheme(it.scheme).host(it.host).port(it.port) }
