/*
 * Ties an okio AsyncTimeout to one socket. When the deadline passes, timedOut closes the socket so
 * that I/O blocked on it fails, and newTimeoutException builds the exception callers see.
 */
package io.stream

import app.util.isSockNameFailure
import okio.AsyncTimeout
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Timeout that closes a socket when it times out.
 *
 * Timeouts are reported to callers as [SocketTimeoutException].
 */
class SocketTimeout(val socket: Socket) : AsyncTimeout() {

    val logger = Logger.getLogger("okio.Okio")

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // An AssertionError is logged only when isSockNameFailure is true for it. Any other is
            // rethrown from timedOut.
            if (e.isSockNameFailure()) {
                logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
