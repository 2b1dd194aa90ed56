/*
 * Error that wraps an ErrorCode, which every constructor sets, with an optional message or cause.
 */
package com.prinora.domain.exceptions

import app.errors.ErrorCode

class WolaException : LoggedExceptionWrapper {
    val errorCode: ErrorCode

    constructor(errorCode: ErrorCode) : super(null as? Throwable) {
        this.errorCode = errorCode
    }

    constructor(errorCode: ErrorCode, message: String) : super(message) {
        this.errorCode = errorCode
    }

    constructor(errorCode: ErrorCode, cause: Throwable?) : super(cause) {
        this.errorCode = errorCode
    }

    override fun toString(): String {
        // With a cause and no message, Throwable uses cause.toString() as the message, so
        // WolaException(code, IOException("x")) prints "WolaException(code, java.io.IOException:
        // x)".
        val localMessage: String? = this.localizedMessage
        return if (localMessage != null) {
            "WolaException($errorCode, $localMessage)"
        } else {
            "WolaException($errorCode)"
        }
    }
}
