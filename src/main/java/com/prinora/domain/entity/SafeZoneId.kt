/*
 * Typed wrapper for a safe zone's id string, usually unboxed at runtime.
 */
package com.prinora.domain.entity

@JvmInline
value class SafeZoneId(val value: String): BaseEntity
