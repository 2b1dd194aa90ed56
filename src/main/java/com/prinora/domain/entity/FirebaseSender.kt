/*
 * Reads a message sender from a map at construction: id and msisdn are wrapped in UserId and
 * Msisdn, username is kept as read, and a nested avatar map becomes FirebaseThumbnails. Equality
 * and hashing cover all four properties.
 */
package com.prinora.domain.entity

import app.util.getString4
import app.util.optNestedMap

class FirebaseSender(map: Map<String, Any?>) : BaseEntity {

    val userId: UserId = UserId(map.getString4("id"))
    val msisdn: Msisdn = Msisdn(map.getString4("msisdn"))
    val username: String? = map.getString4("username")
    /**
     * If optNestedMap returns null for "avatar", let is skipped and avatar stays null rather than
     * holding empty thumbnails.
     */
    val avatar: FirebaseThumbnails? = map.optNestedMap("avatar")?.let { FirebaseThumbnails(it) }

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is FirebaseSender -> {
                    userId == other.userId &&
                            msisdn == other.msisdn &&
                            username == other.username &&
                            avatar == other.avatar
                }
                else -> false
            }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + msisdn.hashCode()
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseSender(userId=${userId}, msisdn=${msisdn}, " +
                "username=$username, avatar=$avatar)"
    }

}
