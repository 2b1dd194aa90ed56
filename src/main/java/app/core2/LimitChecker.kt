/*
 * Decides whether the user may add another group or safe zone, or open a recently accessed
 * relationship, and reports the outcome through a callback as a LimitResult. When enabled is
 * false, each check answers LimitAllowed at once without calling any use case. Otherwise the
 * premium kind from premiumManager picks the path. For groups and safe zones, freemium users are
 * refused with LimitNotAllowedFreemium. For other kinds, a local count is fetched and compared
 * against that kind's maximum. The recently accessed check is handed entirely to its use case,
 * which answers the callback itself.
 */
package app.core2

import app.image.loader.ResultCallback
import app.billing.PremiumManager
import app.usecase.CheckRecentlyAccessedFamiUseCase
import app.usecase.GetLocalGroupRelationshipCountUseCase
import app.usecase.GetLocalSafeZonesCountByOwnershipUseCase
import app.usecase.GetLocalSafeZonesNotificationSettingsCountUseCase
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.PremiumState

/**
 * Class used to determine if reached premium limit or not.
 */
class LimitChecker(
    val enabled: Boolean,
    val premiumManager: PremiumManager,
    private val getLocalGroupRelationshipCountByOwnershipUseCase: GetLocalGroupRelationshipCountUseCase,
    private val getLocalSafeZonesCountByOwnershipUseCase: GetLocalSafeZonesCountByOwnershipUseCase,
    private val getLocalSafeZonesNotificationSettingsCountUseCase: GetLocalSafeZonesNotificationSettingsCountUseCase,
    private val checkRecentlyAccessedFamiUseCase: CheckRecentlyAccessedFamiUseCase,
) {
    /**
     * Exposes the notification settings count use case, which is otherwise held privately.
     */
    val safeZoneNotificationCountUseCase get() = getLocalSafeZonesNotificationSettingsCountUseCase

    fun checkGroupLimit(limitCallback: (LimitResult) -> Unit) {
        if (enabled) {
            val premiumKind: PremiumState.Kind = premiumManager.getPremiumKind()
            // The kind is read once and captured by the count callback, so the comparison uses the
            // state at call time, not at the time the count arrives.
            if (premiumKind !== PremiumState.Kind.FREEMIUM) {
                getLocalGroupRelationshipCountByOwnershipUseCase { groupRelationshipCount: Int ->
                    if (premiumKind.maxGroups != null) {
                        // A null maxGroups means no group cap, so only a non-null maximum is
                        // compared; for example, maxGroups 3 with 3 groups gives a FAMIS upgrade
                        // result, and with 2 groups it gives LimitAllowed.
                        val maxFamis: Int = premiumKind.maxGroups!!
                        if (groupRelationshipCount >= maxFamis) { // Reached group limit
                            limitCallback.invoke(LimitNotAllowedUpgrade(LimitNotAllowedUpgrade.Reason.FAMIS))
                        } else {
                            limitCallback.invoke(LimitAllowed)
                        }
                    } else {
                        limitCallback.invoke(LimitAllowed)
                    }
                }
            } else {
                limitCallback.invoke(LimitNotAllowedFreemium)
            }
        } else {
            limitCallback.invoke(LimitAllowed)
        }
    }

    fun checkSafeZoneLimit(limitCallback: (LimitResult) -> Unit) {
        if (enabled) {
            if (premiumManager.getPremiumKind() === PremiumState.Kind.FREEMIUM) {
                limitCallback.invoke(LimitNotAllowedFreemium)
            } else {
                // Unlike the group check, the premium kind is read again when the count arrives,
                // and maxSafeZones is compared without a null check; a count equal to the maximum
                // is refused.
                getLocalSafeZonesCountByOwnershipUseCase { result: Int ->
                    if (result >= premiumManager.getPremiumKind().maxSafeZones) {
                        limitCallback.invoke(LimitNotAllowedUpgrade(LimitNotAllowedUpgrade.Reason.SAFE_ZONES))
                    } else {
                        limitCallback.invoke(LimitAllowed)
                    }
                }
            }
        } else {
            limitCallback.invoke(LimitAllowed)
        }
    }

    fun checkRecentlyAccessed(relationshipId: String, limitCallback: ResultCallback<LimitResult>) {
        if (enabled) {
            checkRecentlyAccessedFamiUseCase.execute(CheckRecentlyAccessedFamiUseCase.RequestValues(relationshipId), limitCallback)
        } else {
            limitCallback.onSuccess(LimitAllowed)
        }
    }
}
