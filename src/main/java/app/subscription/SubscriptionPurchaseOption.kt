package app.subscription

/** The plan a purchase screen offers: a tier with its colours, SKUs and prices. */
typealias SubscriptionPurchaseOption = PremiumTier

val PremiumTier.backgroundRes: Int get() = getBackgroundRes()
val PremiumTier.buttonBackgroundRes: Int get() = getButtonBackgroundRes()
val PremiumTier.primaryTextColorRes: Int get() = getPrimaryTextColorRes()
val PremiumTier.accentColorRes: Int get() = getAccentColorRes()
val PremiumTier.monthlySku: String? get() = getMonthlySku()
val PremiumTier.yearlySku: String? get() = getYearlySku()
val PremiumTier.secondaryColorRes: Int get() = getSecondaryColorRes()
val PremiumTier.textColorRes: Int get() = getTextColorRes()
val PremiumTier.maxGroups: Int? get() = getMaxGroups()
val PremiumTier.maxSafeZoneNotifications: Int? get() = getMaxSafeZoneNotifications()

/** The colour of a price's big figure: the tier's price colour on its cards. */
fun PremiumTier.getBigTextColor(): Int = getSecondaryColorRes()
