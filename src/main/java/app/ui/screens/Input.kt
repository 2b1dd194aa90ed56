/*
 * Holds a subscription kind, a flag for replacing the first screen, and a nullable limit reason.
 */
package app.ui.screens

import com.prinora.domain.entity.LimitNotAllowedUpgrade

data class Input(
    val kind: SubscriptionKind,
    val replaceFirstScreen: Boolean,
    val limitReason: LimitNotAllowedUpgrade.Reason?
)
