/*
 * Holds the recommended and mandatory version numbers plus an optional maxDate value, and can be
 * subclassed.
 */
package com.prinora.domain.entity

open class AppVersionsPartial(
    val recommendedVersion: Int,
    val mandatoryVersion: Int,
    val maxDate: Long?,
) : BaseEntity
