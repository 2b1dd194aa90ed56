package com.prinora.domain.entity

data class PendingDelegationMessage(
    val time: Millis,
    val username: String?,
    val kind: Kind?,

    ) : BaseEntity {

    enum class Kind {
        ADDITION,

        REMOVAL,
    }
}
