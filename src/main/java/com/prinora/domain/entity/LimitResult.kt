/*
 * Forms the sealed base of limit check outcomes, so a when over them can be exhaustive.
 */
package com.prinora.domain.entity

sealed class LimitResult : BaseEntity
