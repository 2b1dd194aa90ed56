package com.prinora.maps.navigator

import android.content.Intent
import android.os.Looper
import android.Manifest
import android.location.Location
import android.os.BatteryManager
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.PermissionDialog
import com.prinora.fami.R
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import app.presenter.MapPresenter
import app.stub.server.StubServer
import com.prinora.domain.entity.GeoPoint
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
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

    /** Home opens on the map tab, where my marker stands at the position the device reports. */
    @Test
    fun signedInStartReachesTheHomeMapWithMyMarker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SignedInUser.signUp(server, "600000011") // a number of its own: the Firestore stand-in keeps what earlier tests of this JVM wrote
        val home = startSignedIn()
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        val presenter = map.presenter as MapPresenter
        // The device reports its battery and a fix while the map listens
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        LocationServices.setDeviceLocation(Location("gps").apply { latitude = 40.4168; longitude = -3.7038; accuracy = 10f })
        for (i in 0 until 50) { if (presenter.myMarker != null) break; idle() }
        assertEquals(LatLng(40.4168, -3.7038), presenter.myMarker!!.position)
        assertTrue(presenter.googleMap!!.markers.contains(presenter.myMarker))
        // A power saving change on the device reaches the monitor the map started
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        idle()
        assertTrue(ShadowLog.getLogsForTag("BatteryOptimization").any { it.msg == "Change detected, isPowerSaveMode: true" })
    }

    /** A new user's home gives the tab content the screen above the bottom bar, whose badges show no number. */
    @Test
    fun newUsersHomeShowsTheTabContentAboveABarWithoutBadges() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SignedInUser.signUp(server, "600000014")
        val home = startSignedIn()
        val content = home.findViewById<View>(R.id.fl_container)
        val bar = home.findViewById<View>(R.id.bottomNavigationBar)
        assertTrue(content.height > 0)
        assertTrue(bar.height in 1 until content.height)
        assertEquals(emptyList<CharSequence>(), textViews(bar).filter { it.isShown && it.text.isNotEmpty() }.map { it.text })
    }

    /** Without the location permission the map asks for it, and its button brings the system's request. */
    @Test
    fun mapWithoutLocationPermissionShowsThePromptThatRequestsIt() {
        SignedInUser.signUp(server, "600000012")
        val home = startSignedIn()
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        val allow = textViews(dialog.window!!.decorView).single { it.text == app.getString(R.string.map_permission_dialog_allow) }
        assertTrue(textViews(dialog.window!!.decorView).any { it.text == app.getString(R.string.map_foreground_permission_missing) })
        allow.performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        // refused, the map asks once more when it is shown again
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        for (i in 0 until 50) { if (!dialog.isShowing) break; idle() }
        idle()
        (map.presenter as MapPresenter).onResume()
        fun askedAgain() = ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing }
        for (i in 0 until 50) { if (askedAgain()) break; idle() }
        assertTrue(askedAgain())
    }

    /** Directions from the map hand the destination to the device's navigation app. */
    @Test
    fun directionsHandThePointToANavigationApp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SignedInUser.signUp(server, "600000013")
        val home = startSignedIn()
        val map = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        home.navigateToDestination(GeoPoint(40.45, -3.69), map)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo:40.45,-3.69?q=40.45,-3.69", intent.data.toString())
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
