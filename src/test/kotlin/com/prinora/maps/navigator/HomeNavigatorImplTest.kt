package com.prinora.maps.navigator

import android.content.Intent
import android.os.Looper
import app.stub.server.StubServer
import app.ui.screens.MapFragment
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeNavigatorImplTest {
    @get:Rule val restart = AppRestart()
    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    private fun idle(times: Int = 1) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** A signed-in user's start goes from the splash, past the version check and the splash wait, to home and its map. */
    private fun startSignedIn(): HomeNavigatorImpl {
        val splash = Robolectric.buildActivity(SplashNavigatorImpl::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var toHome: Intent? = null
        for (i in 0 until 100) {
            idle()
            toHome = shadowOf(splash).nextStartedActivity
            if (toHome != null) break
        }
        assertEquals(HomeNavigatorImpl::class.java.name, toHome!!.component!!.className)
        assertTrue(splash.isFinishing)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, toHome).setup().get()
        idle(5)
        return home
    }

    @Test
    fun signedInStartReachesTheHomeMap() {
        SignedInUser.signUp(server)
        val home = startSignedIn()
        assertTrue(home.supportFragmentManager.fragments.any { it is MapFragment })
    }
}
