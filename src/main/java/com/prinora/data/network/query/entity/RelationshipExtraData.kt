/*
 * Data class with one optional name, defaulting to an empty string.
 */
package com.prinora.data.network.query.entity

data class RelationshipExtraData(val name: String? = "")
