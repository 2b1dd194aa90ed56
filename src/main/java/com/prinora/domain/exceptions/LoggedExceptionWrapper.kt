/*
 * Base exception with a mutable logged flag that starts false for every new instance.
 */
package com.prinora.domain.exceptions

open class LoggedExceptionWrapper : Exception {
    var logged = false

    constructor(cause: Throwable?) : super(cause)

    constructor(message: String) : super(message)
}
