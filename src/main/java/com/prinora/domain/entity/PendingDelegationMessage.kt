package com.prinora.domain.entity

data class PendingDelegationMessage(
    @get:JvmName("getTime")
    val time: Millis,
    val username: String?,
    val kind: Kind?,

    ) : BaseEntity {

    companion object {
        /** Builds a message from a stored time in milliseconds, for the Java DAO. */
        @JvmStatic
        fun fromStored(time: Long, username: String?, kind: Kind?) = PendingDelegationMessage(Millis(time), username, kind)
    }

    enum class Kind {
        ADDITION,

        REMOVAL,
    }
}
