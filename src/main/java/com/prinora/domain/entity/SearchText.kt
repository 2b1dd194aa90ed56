package com.prinora.domain.entity

import app.core2.SimpleString
import app.util.toSimpleString

/** Allows to remember some string (the `original`), and provides a version of the string
 * that can be used for searching (`simple`).
 *
 * The simple version is computed lazily, only when it is first needed.
 */
data class SearchText(
    val original: String,
) {
    val simple by lazy {
        SimpleString.of(original.toSimpleString())
    }

    /**
     * Tests only original, so simple is not computed by this check.
     */
    fun isEmpty() = original.isEmpty()
}
