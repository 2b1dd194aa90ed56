/*
 * Parallel six-entry colour arrays; each sAlphaColorArray entry adds 80 after its counterpart's #.
 */
@file:JvmName("RelationshipMemberKt")

package com.prinora.domain.entity

val sColorArray = arrayOf(
    "#7AE67B", "#FFD863", "#CCA6E5", "#FF9981", "#55C7F6", "#FF8AB1"
)

val sAlphaColorArray = arrayOf(
    "#807AE67B", "#80FFD863", "#80CCA6E5", "#80FF9981", "#8055C7F6",
    "#80FF8AB1"
)
