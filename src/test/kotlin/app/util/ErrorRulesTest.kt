/*
 * Checks two error rules: which failures count as a plan limit, and how any failure becomes a
 * logged-exception wrapper. The quota check is exercised in three forms: as a property, as an
 * extension function and as a top-level function taking the throwable.
 */
package app.util

import app.errors.ErrorCode
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.exceptions.LoggedExceptionWrapper
import com.prinora.domain.exceptions.QuotaLimitException
import com.prinora.domain.exceptions.WolaException
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which failures count as a plan limit, and how failures are wrapped for reporting once. */
class ErrorRulesTest {

    @Test
    fun quotaLimitIsTheQuotaExceptionOrTheQuotaCodeWrappedOrNot() {
        val quota = QuotaLimitException(LimitNotAllowedUpgrade.Reason.SAFE_ZONES, "r1 quota")
        assertTrue(quota.isQuotaLimit)
        assertTrue(WolaException(ErrorCode.FAMI_QUOTA_LIMIT, "r1").isQuotaLimit())
        assertTrue(isQuotaLimit(LoggedExceptionWrapper(quota)))
        // The same exception type with another error code is not a quota limit. An unrelated
        // exception is not one either, even when its message says quota.
        assertFalse(WolaException(ErrorCode.RATE_LIMITED).isQuotaLimit)
        assertFalse(IOException("quota").isQuotaLimit)
    }

    @Test
    fun aWrapperIsKeptAndAnyOtherFailureIsWrappedWithItsCause() {
        val wrapper = WolaException(ErrorCode.RATE_LIMITED)
        // An exception that already is a wrapper comes back as the same instance, so it is never
        // wrapped a second time.
        assertSame(wrapper, wrapper.toLoggedException())
        val cause = IOException("timeout")
        val wrapped = cause.toLoggedException()
        assertSame(cause, wrapped.cause)
        assertFalse(wrapped.logged)
        // An exception without a message renders as the text "null", not as a Kotlin null.
        assertEquals("null", IllegalStateException().messageOrNull)
    }
}
