// okhttp3.HttpUrl.Builder under the short member names the request classes of this package call:
// a() makes a builder, l() sets the scheme, g() the host, j() the port, b() appends path segments,
// c() adds a query parameter, d() builds the URL, and a(segment) appends one path segment.
package app.api.query

import okhttp3.HttpUrl

fun HttpUrl.Companion.a(): HttpUrl.Builder = HttpUrl.Builder()

fun HttpUrl.Builder.l(scheme: String): HttpUrl.Builder = scheme(scheme)

fun HttpUrl.Builder.g(host: String): HttpUrl.Builder = host(host)

fun HttpUrl.Builder.j(port: Int): HttpUrl.Builder = port(port)

fun HttpUrl.Builder.b(pathSegments: String): HttpUrl.Builder = addPathSegments(pathSegments)

fun HttpUrl.Builder.c(name: String, value: String?): HttpUrl.Builder = addQueryParameter(name, value)

fun HttpUrl.Builder.d(): HttpUrl = build()

fun HttpUrl.Builder.a(pathSegment: String): HttpUrl.Builder = addPathSegment(pathSegment)
