/*
 * Holds battery state, which defaults to level 100 and plugged in when no values are passed.
 */
package com.prinora.domain.entity

data class Battery(
    val level: Int = 100,
    val plugged: Boolean = true
) : BaseEntity
