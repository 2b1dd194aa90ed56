/*
 * Defines the four subscription tiers and maps each one to its display resources, store SKUs,
 * prices and plan limits. Most lookups are whens that list all four tiers, so adding a tier stops
 * them compiling until they are extended. A price is found by turning the tier into a monthly or
 * yearly SKU and matching it against the billings that BillingManagerImpl currently holds.
 * buildTitle combines the text and accent colors into a spannable title, and the limits come from
 * the matching PremiumState.Kind.
 */
package app.subscription

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.billing.BillingManagerImpl
import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.entity.PremiumState.Kind
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.fami.R

enum class PremiumTier(): BaseEntity {
    Free, Premium2, Premium3, Premium4;

    /**
     * A rank that starts at 1 and follows declaration order: Free is 1 and Premium4 is 4, one
     * above its ordinal.
     */
    val level: Int get() {
        return when(this){
            Free -> 1
            Premium2 -> 2
            Premium3 -> 3
            Premium4 -> 4
        }
    }

    @DrawableRes
    fun getBackgroundRes(): Int {
        return when(this){
            Free -> R.drawable.background_subscription_free
            Premium2 -> R.drawable.background_subscription_premium_1
            Premium3 -> R.drawable.background_subscription_premium_2
            Premium4 -> R.drawable.background_subscription_premium_3
        }
    }

    /**
     * Only Premium4 gets the primary button style; the other three tiers share the secondary one.
     */
    @DrawableRes
    fun getButtonBackgroundRes(): Int {
        return when(this){
            Free -> R.drawable.button_secondary_background
            Premium2 -> R.drawable.button_secondary_background
            Premium3 -> R.drawable.button_secondary_background
            Premium4 -> R.drawable.button_primary_background
        }
    }

    /**
     * Premium2 and Premium4 share the dark yellow accent; buildTitle paints the highlighted run of
     * letters in this color.
     */
    @ColorRes
    fun getAccentColorRes(): Int {
        return when(this){
            Free -> R.color.primary_white
            Premium2 -> R.color.primary_dark_yellow
            Premium3 -> R.color.primary_green
            Premium4 -> R.color.primary_dark_yellow
        }
    }

    @ColorRes
    fun getSecondaryColorRes(): Int {
        return when(this){
            Free -> R.color.primary_black
            Premium2 -> R.color.primary_white
            Premium3 -> R.color.primary_black
            Premium4 -> R.color.primary_dark_yellow
        }
    }

    /**
     * buildTitle lays this color over the whole title before it adds the accent span.
     */
    @ColorRes
    fun getPrimaryTextColorRes(): Int {
        return when(this){
            Premium4 -> R.color.primary_white
            else -> R.color.primary_black
        }
    }

    /**
     * Uses the same mapping as getPrimaryTextColorRes but stays a separate lookup, so the two can
     * diverge.
     */
    @ColorRes
    fun getTextColorRes(): Int {
        return when(this){
            Premium4 -> R.color.primary_white
            else -> R.color.primary_black
        }
    }

    /**
     * Free has no purchasable SKU, so it yields null and getMonthlyPrice then returns an empty
     * string.
     */
    fun getMonthlySku(): String? {
        // real SKUs for "Pro", test SKU otherwise
        return when("Pro") {
            "Pro" -> when (this){
                    Free -> null
                    Premium2 -> SubscriptionBillingId.SKU_FAMI_MONTH_2
                    Premium3 -> SubscriptionBillingId.SKU_FAMI_MONTH_3
                    Premium4 -> SubscriptionBillingId.SKU_FAMI_MONTH_4
            }
            else -> SubscriptionBillingId.SKU_TEST_PURCHASED
        }
    }

    /**
     * Reads the billing list's current value and returns humanPrice of the first billing whose
     * id.value equals this tier's monthly SKU. A null list, a null SKU or no match gives "". The
     * SKU is recomputed for each billing checked.
     */
    fun getMonthlyPrice(billingManager: BillingManagerImpl): String {
        return billingManager.subscriptionBillings.value?.firstOrNull { billing ->
            val sku = getMonthlySku()
            sku != null && billing.id.value == sku
        }?.humanPrice ?: ""
    }

    /**
     * Yearly counterpart of getMonthlySku, with the same null result for Free.
     */
    fun getYearlySku(): String? {
        // real SKUs for "Pro", test SKU otherwise
        return when("Pro") {
            "Pro" -> when (this){
                Free -> null
                Premium2 -> SubscriptionBillingId.SKU_FAMI_YEAR_2
                Premium3 -> SubscriptionBillingId.SKU_FAMI_YEAR_3
                Premium4 -> SubscriptionBillingId.SKU_FAMI_YEAR_4
            }
            else -> SubscriptionBillingId.SKU_TEST_CANCELED
        }
    }

    /**
     * Does the same lookup as getMonthlyPrice against the yearly SKU, returning "" when nothing
     * matches.
     */
    fun getYearlyPrice(billingManager: BillingManagerImpl): String {
        return billingManager.subscriptionBillings.value?.firstOrNull { billing ->
            val sku = getYearlySku()
            sku != null && billing.id.value == sku
        }?.humanPrice ?: ""
    }

    /**
     * Colors the whole title in the primary text color, then the accent color on the tier's run of
     * lowercase i's (one for Free, up to four for Premium4), searched case-sensitively from the
     * first "Fam". Example: for a title "Famiii Plus", Premium3 finds "Fam" at 0 and "iii" at 3,
     * so the accent covers indices 3 to 6. If "Fam" is missing the search starts at 0; if the run
     * is missing no spans are set.
     */
    fun buildTitle(resources: Resources): Spannable {
        return when(this){
            Free -> {
                val string = resources.getString(R.string.subscriptions_1_title)
                val color1 = getPrimaryTextColorRes()
                val color2 = getAccentColorRes()
                val strStart = string.indexOf("Fam", 0, false)
                // Free searches for a single "i", so it matches the first i after "Fam" even when
                // that i sits inside a longer run.
                val end = string.indexOf("i", if (strStart < 0) 0 else strStart, false)
                val sb = SpannableString(string)
                if (end >= 0) {
                    val span1 = ForegroundColorSpan(resources.getColor(color1))
                    val span2 = ForegroundColorSpan(resources.getColor(color2))
                    sb.setSpan(span1, 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // end + 1 covers exactly the one matched letter; the other branches widen the
                    // span to the length of their run.
                    sb.setSpan(span2, end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sb
            }
            Premium2 -> {
                val string = resources.getString(R.string.subscriptions_2_title)
                val color1 = getPrimaryTextColorRes()
                val color2 = getAccentColorRes()
                val strStart = string.indexOf("Fam", 0, false)
                val end = string.indexOf("ii", if (strStart < 0) 0 else strStart, false)
                val sb = SpannableString(string)
                if (end >= 0) {
                    val span1 = ForegroundColorSpan(resources.getColor(color1))
                    val span2 = ForegroundColorSpan(resources.getColor(color2))
                    sb.setSpan(span1, 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.setSpan(span2, end, end + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sb
            }
            Premium3 -> {
                val string = resources.getString(R.string.subscriptions_3_title)
                val color1 = getPrimaryTextColorRes()
                val color2 = getAccentColorRes()
                val strStart = string.indexOf("Fam", 0, false)
                val end = string.indexOf("iii", if (strStart < 0) 0 else strStart, false)
                val sb = SpannableString(string)
                if (end >= 0) {
                    val span1 = ForegroundColorSpan(resources.getColor(color1))
                    val span2 = ForegroundColorSpan(resources.getColor(color2))
                    sb.setSpan(span1, 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.setSpan(span2, end, end + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sb
            }
            Premium4 -> {
                // In this branch sb holds the plain String and sbSpan the spannable; the other
                // branches use string and sb for these.
                val sb = resources.getString(R.string.subscriptions_4_title)
                val color1 = getPrimaryTextColorRes()
                val color2 = getAccentColorRes()
                val strStart = sb.indexOf("Fam", 0, false)
                val end = sb.indexOf("iiii", if (strStart < 0) 0 else strStart, false)
                val sbSpan = SpannableString(sb)
                if (end >= 0) {
                    val span1 = ForegroundColorSpan(resources.getColor(color1))
                    val span2 = ForegroundColorSpan(resources.getColor(color2))
                    sbSpan.setSpan(span1, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sbSpan.setSpan(span2, end, end + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sbSpan
            }
        }
    }

    /**
     * Passes the Kind's maxGroups through unchanged, null included, so the limits are defined on
     * PremiumState.Kind and not here.
     */
    fun getMaxGroups(): Int? {
        return when(this){
            Free -> Kind.FREEMIUM.maxGroups
            Premium2 -> Kind.PREMIUM_2.maxGroups
            Premium3 -> Kind.PREMIUM_3.maxGroups
            Premium4 -> Kind.PREMIUM_4.maxGroups
        }
    }

    /**
     * Passes the safe-zone notification setting limit through the same way, null included.
     */
    fun getMaxSafeZoneNotifications(): Int? {
        return when(this){
            Free -> Kind.FREEMIUM.maxSafeZoneNotificationSettings
            Premium2 -> Kind.PREMIUM_2.maxSafeZoneNotificationSettings
            Premium3 -> Kind.PREMIUM_3.maxSafeZoneNotificationSettings
            Premium4 -> Kind.PREMIUM_4.maxSafeZoneNotificationSettings
        }
    }
}
