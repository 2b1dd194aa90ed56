/*
 * Inline value wrapper that gives a user id string its own type.
 */
package com.prinora.domain.entity

@JvmInline
value class UserId(val value: String) : BaseEntity
