/*
 * Checks that dispatchPermissionResult hands the denied permissions and the always flag to the
 * listener it is given, and that when given none it only logs a message through the Tracker.
 * Tracker and UserState are proxies that keep the second argument of each logMessage call and
 * return null for every call.
 */
package app.externalevents

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.Manifest
import org.robolectric.RuntimeEnvironment
import app.core.Tracker
import app.core2.UserState
import app.navigation.view.PermissionListener
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    @get:Rule val restart = AppRestart()


    private val logged = ArrayList<String>()

    private fun <T> recording(type: Class<T>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "logMessage") logged.add(args[1] as String)
            null
        })

    @Test
    fun deniedPermissionsReachTheListenerUntilItIsGone() {
        val helper = PermissionHelper(RuntimeEnvironment.getApplication(),
            recording(Tracker::class.java), recording(UserState::class.java))
        val received = ArrayList<Pair<List<String>, Boolean>>()
        // Kept in a local so the WeakReference set below stays reachable for the whole test.
        val listener = object : PermissionListener {
            override fun onPermissionsDenied(permissions: List<String>, always: Boolean) {
                received.add(permissions to always)
            }
        }
        helper.neverAskAgainCallback = WeakReference(listener)

        helper.dispatchPermissionResult(helper.neverAskAgainCallback.get(), "never ask again",
            listOf(Manifest.permission.ACCESS_FINE_LOCATION), true)
        assertEquals(listOf(listOf(Manifest.permission.ACCESS_FINE_LOCATION) to true), received)

        // A listener that is gone is only logged.
        helper.dispatchPermissionResult(helper.askAgainCallback.get(), "ask again",
            listOf(Manifest.permission.READ_CONTACTS), false)
        // askAgainCallback is never set here and its get() yields no listener, so nothing more is
        // received.
        assertEquals(1, received.size)
        // The message is the fixed text followed by the label passed in.
        assertEquals(listOf("No permissions callback for ask again"), logged)
    }
}
