/*
 * Stands for a refusal with no upgrade reason attached, unlike LimitNotAllowedUpgrade.
 */
package com.prinora.domain.entity

object LimitNotAllowedFreemium : LimitResult()
