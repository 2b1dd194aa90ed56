/*
 * Typed wrapper for a relationship's id string, usually unboxed at runtime.
 */
package com.prinora.domain.entity

@JvmInline
value class RelationshipId(val value: String) : BaseEntity
