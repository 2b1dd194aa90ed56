/*
 * Acts as a count callback that adds currentCount to the relationship's notification settings
 * count. It reports an ALERTS upgrade when the sum reaches the premium kind's maximum, and allows
 * whenever that maximum is null. For example, a maximum of 5, a count of 3 and a currentCount of 2
 * give 5, which is refused.
 */
package app.core2

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

class SafeZoneNotificationLimitCheck(
    private val owner: LimitChecker,
    private val currentCount: Int,
    private val callback: (LimitResult) -> Unit,
) : (Int) -> Unit {
    override fun invoke(relationshipNotificationCount: Int) {
        val maxSafeZoneNotificationSettings: Int? = owner.premiumManager.getPremiumKind().maxSafeZoneNotificationSettings
        if (maxSafeZoneNotificationSettings != null && relationshipNotificationCount + currentCount >= maxSafeZoneNotificationSettings) {
            callback.invoke(LimitNotAllowedUpgrade(LimitNotAllowedUpgrade.Reason.ALERTS))
        } else {
            callback.invoke(LimitAllowed)
        }
    }
}
