/*
 * Inline wrapper that gives an integer zone radius its own type, with no range check.
 */
package com.prinora.domain.entity

@JvmInline
value class ZoneRadiusMeters(val value: Int) : BaseEntity
