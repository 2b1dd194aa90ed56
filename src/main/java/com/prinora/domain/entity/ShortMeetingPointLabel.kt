/*
 * Wraps a meeting point label that ShortString cuts to at most 32 characters.
 */
package com.prinora.domain.entity

@JvmInline
value class ShortMeetingPointLabel(val short: ShortString) : BaseEntity {
    constructor(inputValue: String) : this(ShortString(32, inputValue))

    val string: String get() = short.string
}
