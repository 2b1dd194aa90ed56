// okio.BufferedSource under the short member name JsonRequestCallback calls: K() reads the rest as UTF-8.
package app.graphql

import okio.BufferedSource

fun BufferedSource.K(): String = readUtf8()
