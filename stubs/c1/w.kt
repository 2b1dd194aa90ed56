// Stands for okhttp3.HttpUrl under the short name the request classes import.
package c1

typealias w = okhttp3.HttpUrl
