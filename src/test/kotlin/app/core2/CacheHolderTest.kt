/*
 * Checks that CacheHolder.isInHistory answers false the first time it sees a
 * DuplicateExternalEvent key, answers true on a repeat, and forgets a key once enough others
 * follow; the Tracker is a proxy that ignores every call.
 */
package app.core2

import app.core.Tracker
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class CacheHolderTest {

    private val tracker = Proxy.newProxyInstance(Tracker::class.java.classLoader, arrayOf(Tracker::class.java)) { _, _, _ -> null } as Tracker

    @Test
    fun aRepeatedExternalEventIsDroppedUntilTwoHundredOthersPushItOut() {
        // As NotificationTask keys a push: type, time and the ids that it names.
        val holder = CacheHolder()
        assertFalse(holder.isInHistory(DuplicateExternalEvent("7-2024-05-01T10:00:00Z-rel1"), tracker))
        assertTrue(holder.isInHistory(DuplicateExternalEvent("7-2024-05-01T10:00:00Z-rel1"), tracker))
        assertFalse(holder.isInHistory(DuplicateExternalEvent("7-2024-05-01T10:00:00Z-rel2"), tracker))

        // With the second key, these make 200 keys after the first, enough to push it out.
        repeat(199) { holder.isInHistory(DuplicateExternalEvent("other-$it"), tracker) }
        assertFalse(holder.isInHistory(DuplicateExternalEvent("7-2024-05-01T10:00:00Z-rel1"), tracker))
    }
}
