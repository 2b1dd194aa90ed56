/*
 * Represents a user whose equality and hash depend on msisdn alone, while natural ordering uses
 * raw username and then id. A lowercased, locale-collated username key is built on first read and
 * cached under the instance lock, and the simplified username is also computed lazily.
 */
package com.prinora.domain.entity

import app.core2.SimpleString
import app.util.lazyValue
import app.util.toSimpleString
import java.text.CollationKey
import java.text.Collator
import java.util.Locale

class User(
    val id: String,
    val msisdn: String,
    var username: String,
    var picture: String? = null,
    val lastActivity: Long = 0,
    info: RealtimeInfo? = null,
    var isWolaUser: Boolean = false,
    var isMyContact: Boolean = false
) : BaseEntity, Comparable<User> {

    /**
     * Builds a User from a MyUser, turning a null id, msisdn or username into an empty string.
     */
    constructor(myUser: MyUser) : this(
        id = myUser.id ?: "",
        msisdn = myUser.msisdn?.value ?: "",
        username = myUser.username ?: "",
        picture = myUser.picture
    )

    /**
     * The elvis return makes null or any non-User object unequal; two Users with the same msisdn
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return msisdn == (other as? User)?.msisdn ?: return false
    }

    // Starts with the constructor argument.
    var realtimeInfo: RealtimeInfo? = info

    @Transient
    private var mUsernameCollationKey: CollationKey? = null

    val simpleUsername: SimpleString by lazyValue(
        initializer = { SimpleString(username.toSimpleString()) }
    )

    val usernameCollationKey: CollationKey
        get() = synchronized(this) {
            // The first call builds the key with the default-locale collator, and later calls
            // return the cached key.
            mUsernameCollationKey ?: let {
                val collator = Collator.getInstance()
                collator.getCollationKey(username.lowercase(Locale.getDefault()))
                    .also { mUsernameCollationKey = it }
            }
        }

    /**
     * String.compareTo is case-sensitive and not locale-aware, unlike usernameCollationKey; id
     * breaks ties, so two users named Ana sort by id.
     */
    override fun compareTo(other: User): Int {
        val usernameCompare = username.compareTo(other.username)
        return if (usernameCompare != 0) usernameCompare else id.compareTo(other.id)
    }

    override fun hashCode(): Int {
        return msisdn.hashCode()
    }

    override fun toString(): String {
        return "User(id=${UserId(id)}, msisdn=${Msisdn(msisdn)}, username=$username, picture=$picture, " +
            "lastActivity=$lastActivity, realtimeInfo=$realtimeInfo, isWolaUser=$isWolaUser, " +
            "isMyContact=$isMyContact)"
    }
}
