package com.prinora.domain.entity

/**
 * Identifier of a place.
 *
 * @property value Specific identifier of a place.
 */
@JvmInline
value class PlaceId(val value: String) : BaseEntity
