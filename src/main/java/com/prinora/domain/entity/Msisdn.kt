package com.prinora.domain.entity

/**
 * Telephone number.
 *
 * @property value telephone number.
 */
@JvmInline
value class Msisdn(
    val value: String,
) : BaseEntity
