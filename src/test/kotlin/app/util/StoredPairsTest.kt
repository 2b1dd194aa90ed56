package app.util

import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.SubscriptionApiId
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.domain.entity.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The pairs the preferences store as "a b" text come back as they were written. */
class StoredPairsTest {

    @Test
    fun storedPairsReadBackAndMalformedOnesAreDropped() {
        val pair = PurchasePair(SubscriptionBillingId("monthly"), PurchaseToken("tok"))
        // The same text the preferences write.
        assertEquals(pair, purchasePairFrom("${pair.subscriptionBillingId} ${pair.purchaseToken}"))
        val delegated = delegatedUserIdFrom("${UserId("u1")} ${SubscriptionApiId("s1")}")!!
        assertEquals(listOf("u1", "s1"), listOf(delegated.userId.value, delegated.subscriptionApiId.value))
        assertNull(purchasePairFrom("only-one-part"))
    }
}
