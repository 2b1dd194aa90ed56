/*
 * Wraps a billing SKU string as an inline value class and lists the known month and year plan
 * SKUs.
 */
package com.prinora.domain.entity

@JvmInline
value class SubscriptionBillingId(val value: String) : BaseEntity {
    companion object {
        const val SKU_FAMI_MONTH_2 = "fami_month_2"
        const val SKU_FAMI_YEAR_2 = "fami_year_2"
        const val SKU_FAMI_MONTH_3 = "fami_month_3"
        const val SKU_FAMI_YEAR_3 = "fami_year_3"
        const val SKU_FAMI_MONTH_4 = "fami_month_4"
        const val SKU_FAMI_YEAR_4 = "fami_year_4"

        /**
         * These are Google Play Billing's reserved test IDs, which give a fixed purchased or
         * canceled result.
         */
        const val SKU_TEST_PURCHASED = "android.test.purchased"
        const val SKU_TEST_CANCELED = "android.test.canceled"
    }
}
