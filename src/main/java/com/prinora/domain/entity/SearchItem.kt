/*
 * Describes one search result: a title, a type and optional linked user, relationship or chat
 * message. Items sort by most recent activity first, then by title in locale order.
 */
package com.prinora.domain.entity

import app.core2.SimpleString
import app.util.toSimpleString
import java.text.CollationKey
import java.text.Collator

data class SearchItem(
    val id: String? = null,
    val title: String,
    var subtitle: String? = null,
    val type: Type,
    val searchText: SearchText = SearchText(""),
    val picture: String? = null,
    var notifications : Int = 0,
    val relationship: Relationship? = null,
    val isFamiOwner: Boolean = false,
    val liveRelationship: LiveRelationship? = null,
    val user: User? = null,
    val lastActivity: Long? = null,
    val chatMessage : ChatMessage? = null,
    var lastTimeSearchInteract : Long? = null
) : BaseEntity, Comparable<SearchItem> {

    /**
     * Built once, on first use, from the lowercased title with the default-locale Collator, so
     * repeated sorts do not rebuild the key.
     */
    val titleCollationKey: CollationKey by lazy {
        val collator = Collator.getInstance();
        collator.getCollationKey(title.lowercase())
    }

    val simpleTitle by lazy {
        SimpleString.of(title.toSimpleString())
    }

    override fun compareTo(other: SearchItem): Int {
        // A missing lastActivity counts as 0. For example, this=100 and other=200 give 100, so the
        // result is 1 and this sorts after other.
        val lastActivityDiff = (other.lastActivity ?: 0) - (this.lastActivity ?: 0)

        return if (lastActivityDiff > 0) {
            1
        } else if (lastActivityDiff < 0) {
            -1
        } else {
            titleCollationKey.compareTo(other.titleCollationKey)
        }
    }
}
