// okhttp3.HttpUrl under the short member name ApiClient logs it with: j() is the whole URL.
package app.graphql

import okhttp3.HttpUrl

fun HttpUrl.j(): String = toString()
