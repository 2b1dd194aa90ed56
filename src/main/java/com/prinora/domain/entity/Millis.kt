package com.prinora.domain.entity

/**
 * Milliseconds of time.
 *
 * @property value the time in milliseconds.
 */
@JvmInline
value class Millis(
    val value: Long,
) : BaseEntity
