/*
 * Turns a viewer query result into a MultiPremiumState for the wrapped callback, combining the
 * user's own plan, the best plan granted by a delegator and the users this account delegates to;
 * errors pass through unchanged.
 */
package app.alerts

import app.api.query.ViewerQuery
import app.image.loader.ResultCallback
import com.prinora.domain.entity.DelegatorUserId
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.PremiumState.Kind.FREEMIUM
import com.prinora.domain.entity.PremiumState.Kind.PREMIUM_2
import com.prinora.domain.entity.PremiumState.Kind.PREMIUM_3
import com.prinora.domain.entity.PremiumState.Kind.PREMIUM_4

class MultiPremiumStateCallback(private val callback: ResultCallback<MultiPremiumState>) :
    ResultCallback<ViewerQuery.ResultValues> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: ViewerQuery.ResultValues) {
        // Own plan by tier, highest first: PREMIUM_4, then PREMIUM_3, then PREMIUM_2; with none of
        // these, isSubscribed alone yields PREMIUM_4 without expiration or subscription id,
        // otherwise FREEMIUM.
        val wolaPremiumState = result.ownSubscriptions.firstOrNull {
            it.kind === PREMIUM_4
        } ?: result.ownSubscriptions.firstOrNull {
            it.kind === PREMIUM_3
        } ?: result.ownSubscriptions.firstOrNull {
            it.kind === PREMIUM_2
        } ?: if (result.isSubscribed) {
            PremiumState(
                kind = PREMIUM_4,
                expiration = null,
                subscriptionApiId = null,
            )
        } else {
            PremiumState(
                kind = FREEMIUM,
                expiration = null,
                subscriptionApiId = null,
            )
        }

        // Tier beats store: each tier is searched in Google Play delegators before App Store ones,
        // so an App Store PREMIUM_3 wins over a Google Play PREMIUM_2; null when no delegator
        // holds a paid tier.
        val delegatorUserId: DelegatorUserId? = result.googlePlayDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_4
        } ?: result.appStoreDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_4
        } ?: result.googlePlayDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_3
        } ?: result.appStoreDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_3
        } ?: result.googlePlayDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_2
        } ?: result.appStoreDelegatorUserIds.firstOrNull {
            it.premiumState.kind === PREMIUM_2
        }

        // With no matching delegator, or a null state on it, the invited plan falls back to
        // FREEMIUM.
        val premiumState = if (delegatorUserId != null && delegatorUserId.premiumState != null) {
            delegatorUserId.premiumState
        } else {
            PremiumState(
                kind = FREEMIUM,
                expiration = null,
                subscriptionApiId = null,
            )
        }

        // App Store ids come first in the combined collection.
        val delegatedByUser = result.appStoreDelegatedUserIds + result.googlePlayDelegatedUserIds

        val delegatedByUserId = delegatorUserId?.userId

        callback.onSuccess(
            MultiPremiumState(
                selfPremiumState = wolaPremiumState,
                invitePremiumKind = premiumState,
                delegatedUserIds = delegatedByUser,
                inviteUserId = delegatedByUserId,
            ),
        )
    }
}
