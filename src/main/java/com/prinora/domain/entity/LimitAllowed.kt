/*
 * Stands for the case where a limit check allows the action.
 */
package com.prinora.domain.entity

object LimitAllowed : LimitResult()
