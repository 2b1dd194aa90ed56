package app.externalevents

/**
 * The Facebook SDK's login callback, under the name FacebookLoginCallback implements.
 */
typealias FacebookCallback<T> = com.facebook.FacebookCallback<T>
