/*
 * A seconds-plus-nanoseconds timestamp convertible to Date.
 */
package com.prinora.domain.entity

import java.util.Date

data class PreciseTimestamp(val seconds: Long, val nanoseconds: Int) : BaseEntity {

    /**
     * Nanoseconds truncate to whole milliseconds: 1 s plus 999999 ns gives 1000 ms.
     */
    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1000000)
}
