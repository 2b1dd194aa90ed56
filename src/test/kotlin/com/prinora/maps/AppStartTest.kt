package com.prinora.maps

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.dialog.VersionUpdateDialog
import app.stub.server.StubServer
import com.prinora.maps.navigator.SplashNavigatorImpl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import app.ui.screens.signIn
import app.ui.screens.waitFor
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The launcher's route: the splash asks the server for the app's versions first (the route on to
 * the intro is IntroNavigatorImplTest's).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val restart = AppRestart()
    private val server = StubServer().start()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() = listOf("graphql.url", "settings.url", "geocoder.url", "places.url", "routing.url", "facebook.url")
        .forEach { System.setProperty(it, server.baseUrl) }

    @After
    fun tearDown() = server.stop()

    /** Starts the splash and lets its background work, and the 3 s splash wait, run out. */
    private fun startSplash() = Robolectric.buildActivity(SplashNavigatorImpl::class.java).setup().also { runOut() }

    /** Lets the background work, and the main thread's delayed steps, run out. */
    private fun runOut() = repeat(60) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun mandatoryVersionAboveTheAppsShowsTheUpdateDialogAndGoesNoFurther() {
        server.settings["ANDROID_MANDATORY_VERSION"] = "999999"
        startSplash()
        assertTrue(ShadowDialog.getLatestDialog() is VersionUpdateDialog)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** A signed-in user's start: the splash opens home, and no thread dies on the way (billing refreshes as the app comes to the foreground). */
    @Test
    fun signedInStartKillsNoThread() = noThreadDies {
        signIn(server)
        val splash = Robolectric.buildActivity(SplashNavigatorImpl::class.java).setup().get()
        var home: android.content.Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { home = it } != null }
        Robolectric.buildActivity(HomeNavigatorImpl::class.java, home).setup()
        runOut() // the home's start runs out
    }

    /** Offline, the splash shows its error; after a rotation the one dialog left still offers its retry. */
    @Test
    fun anOfflineErrorKeepsItsRetryAcrossARotation() {
        server.stop()
        val splash = startSplash()
        waitFor { ShadowDialog.getLatestDialog() != null }
        splash.recreate()
        runOut()
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertEquals(listOf("Retry"), shown.map { (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).text.toString() })
    }
}
