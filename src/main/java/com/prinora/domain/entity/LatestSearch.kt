/*
 * Stores one search entry: required text and type, with the optional ids it refers to and an
 * optional last-use time.
 */
package com.prinora.domain.entity

open class LatestSearch(
        val relationshipId: String? = null,
        val liveRelationshipId: String? = null,
        val chatId: String? = null,
        val userId: String? = null,
        val searchText: String,
        val lastTimeSearchInteract: Long? = null,
        val type: Type
) : BaseEntity
