package io.stream

import java.io.Closeable
import okio.Buffer
import okio.Timeout

interface Source : Closeable {
    /**
     * Bytes are written into the caller-supplied sink, not returned as a new buffer.
     */
    fun read(sink: Buffer, byteCount: Long): Long

    override fun close()

    /** Returns the timeout for this source.  */
    fun timeout(): Timeout
}
