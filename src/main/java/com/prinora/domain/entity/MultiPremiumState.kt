/*
 * Combines the user's own premium state with one obtained through an invite, and exposes whichever
 * tier ranks higher.
 */
package com.prinora.domain.entity

data class MultiPremiumState(
    val selfPremiumState: PremiumState,
    val invitePremiumKind: PremiumState,
    val delegatedUserIds: List<DelegatedUserId>,
    val inviteUserId: UserId?,

    ) : BaseEntity {
    val best: PremiumState
        get() = if (selfPremiumState.kind.ordinal >= invitePremiumKind.kind.ordinal)
            selfPremiumState
        else
            invitePremiumKind
}
