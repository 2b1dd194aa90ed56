/*
 * Wraps a safe zone name that ShortString cuts to at most 128 characters.
 */
package com.prinora.domain.entity

@JvmInline
value class ShortSafeZoneName(val short: ShortString) : BaseEntity {
    constructor(inputValue: String) : this(ShortString(128, inputValue))

    val string: String get() = short.string
}
