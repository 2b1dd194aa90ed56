/*
 * Tests the tracker created at app start, reached through the application, on two points: which
 * throwables sendNonFatalAlert accepts, and how logWarning and logErrorWithoutThrowable write to
 * the Android log. ShadowLog captures those lines per tag, so their level and text can be
 * compared.
 */
package app.analytics

import android.util.Log
import com.prinora.domain.exceptions.LoggedExceptionWrapper
import com.prinora.fami.AppRestart
import com.prinora.maps.WolaMapsApplication
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The tracker the app's start makes: which failures reach the non-fatal sink, and the level each log goes at. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerImplTest {
    @get:Rule val restart = AppRestart()

    /**
     * A getter, so each use reads the tracker of the current app start; the cast fails if it is
     * another implementation.
     */
    private val tracker get() = WolaMapsApplication.tracker as AnalyticsTrackerImpl

    @Test
    fun networkFailuresBareOrWrappedAreNotRecordedAsNonFatals() {
        // False for an unknown host and for a timeout even inside a wrapper; a wrapped
        // IllegalStateException still returns true.
        assertFalse(tracker.sendNonFatalAlert(UnknownHostException("api")))
        assertFalse(tracker.sendNonFatalAlert(LoggedExceptionWrapper(SocketTimeoutException())))
        assertTrue(tracker.sendNonFatalAlert(LoggedExceptionWrapper(IllegalStateException())))
    }

    @Test
    fun warningsAndErrorsGoAtTheirLevelAndAWrapperIsMarkedLogged() {
        val wrapper = LoggedExceptionWrapper(IOException("timeout"))
        tracker.logWarning("E1", "load failed", wrapper, "Test")
        tracker.logErrorWithoutThrowable("E2", "save failed", "Test")

        val logs = ShadowLog.getLogsForTag("Test").map { it.type to it.msg }
        // The line is code, " - ", message, then a newline and the throwable's toString.
        assertEquals(Log.WARN to "E1 - load failed\nLoggedExceptionWrapper: java.io.IOException: timeout", logs[0])
        // Without a throwable, only the code and message are written.
        assertEquals(Log.ERROR to "E2 - save failed", logs[1])
        assertTrue(wrapper.logged)
    }
}
