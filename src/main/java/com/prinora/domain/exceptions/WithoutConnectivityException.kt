/*
 * Connectivity failure built only from a message, so no cause is attached.
 */
package com.prinora.domain.exceptions

class WithoutConnectivityException(message: String) : LoggedExceptionWrapper(message)
