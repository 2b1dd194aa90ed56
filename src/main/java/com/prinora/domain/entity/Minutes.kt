package com.prinora.domain.entity

/**
 * An amount of minutes.
 *
 * @property value the amount of minutes.
 */
@JvmInline
value class Minutes(
    val value: Long,
) : BaseEntity
