/*
 * A subscription tier with optional expiration and subscription id; the tier alone sets the caps
 * on safe zones, members, groups and notification settings.
 */
package com.prinora.domain.entity

data class PremiumState(
    val kind: Kind,
    val expiration: Millis?,
    val subscriptionApiId: SubscriptionApiId?,

    ) : BaseEntity {

    /**
     * FREEMIUM is the only non-premium tier.
     */
    val isPremium: Boolean
        get() = when (kind) {
            Kind.FREEMIUM -> false
            Kind.PREMIUM_2,
            Kind.PREMIUM_3,
            Kind.PREMIUM_4 -> true
        }

    /**
     * Declaration order sets ordinal, which MultiPremiumState.best uses to rank tiers.
     */
    enum class Kind(val text: String) {
        FREEMIUM("freemium"),

        PREMIUM_2("premium_2"),

        PREMIUM_3("premium_3"),

        PREMIUM_4("premium_4");


        /**
         * Safe zone and member caps are equal per tier: 0, 2, 4, 9.
         */
        val maxSafeZones
            get() = when (this) {
                FREEMIUM -> 0
                PREMIUM_2 -> 2
                PREMIUM_3 -> 4
                PREMIUM_4 -> 9
            }
        val maxSubscriptionMembers
            get() = when (this) {
                FREEMIUM -> 0
                PREMIUM_2 -> 2
                PREMIUM_3 -> 4
                PREMIUM_4 -> 9
            }

        val maxGroups
            get() = when (this) {
                FREEMIUM -> 0
                PREMIUM_2 -> 2
                PREMIUM_3 -> 4
                // null means groups have no cap.
                PREMIUM_4 -> null
            }

        val maxSafeZoneNotificationSettings
            get() = when (this) {
                FREEMIUM -> 0
                PREMIUM_2 -> 8
                PREMIUM_3 -> 16
                // null means no cap.
                PREMIUM_4 -> null
            }

        companion object
    }
}
