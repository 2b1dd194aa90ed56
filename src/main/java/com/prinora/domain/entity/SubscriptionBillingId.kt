package com.prinora.domain.entity

/**
 * Product IDs for Play Billing. The two test IDs are Google Play's reserved static responses for
 * testing purchases and cancellations.
 */
@JvmInline
value class SubscriptionBillingId(val value: String) : BaseEntity {
    companion object {
        val SKU_FAMI_MONTH_2 = SubscriptionBillingId("fami_month_2")
        val SKU_FAMI_YEAR_2 = SubscriptionBillingId("fami_year_2")
        val SKU_FAMI_MONTH_3 = SubscriptionBillingId("fami_month_3")
        val SKU_FAMI_YEAR_3 = SubscriptionBillingId("fami_year_3")
        val SKU_FAMI_MONTH_4 = SubscriptionBillingId("fami_month_4")
        val SKU_FAMI_YEAR_4 = SubscriptionBillingId("fami_year_4")

        val SKU_TEST_PURCHASED = SubscriptionBillingId("android.test.purchased")
        val SKU_TEST_CANCELED = SubscriptionBillingId("android.test.canceled")
    }
}
