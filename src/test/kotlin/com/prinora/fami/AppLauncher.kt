package com.prinora.fami

import app.stub.server.StubServer
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationServices
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import kotlin.system.exitProcess

/**
 * "Starts the app" under Robolectric: resolves the LAUNCHER activity from the manifest the way
 * a home screen would, drives it to RESUMED, prints the view tree and writes a PNG of the screen
 * (native graphics); then does the same for the screen the launcher routes to. Not a test (the name matches none of surefire's default includes); the README's
 * start command runs it: mvn -q test-compile exec:exec@run-app (a plain JVM, main() below).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    /** Installs the manifest's Picasso provider, as Android does at the start. */
    @get:Rule val restart = AppRestart()

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The device's position and activity, as the device reports them (stubs/: Play services location)
        val (latitude, longitude) = System.getProperty("launcher.location", "40.4168,-3.7038").split(",").map(String::toDouble)
        LocationServices.setDeviceLocation(Location("gps").apply { this.latitude = latitude; this.longitude = longitude; accuracy = 10f })
        ActivityRecognition.setDeviceActivity(DetectedActivity(DetectedActivity.STILL, 100))
        // The app's servers (stubs/: StubServer) on this machine, under the settings its clients read
        val server = StubServer().start()
        SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        val intent = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) {
            "no MAIN/LAUNCHER activity in the manifest"
        }
        val launcher = intent.component!!.className
        val activityClass = try {
            Class.forName(launcher).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            throw AssertionError("the launcher activity $launcher is not in the build yet (build/not-yet-built.txt)", e)
        }
        val splash = Robolectric.buildActivity(activityClass, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        show(splash.get(), System.getProperty("launcher.screenshot", "target/launcher.png"))
        // The screen the launcher routes to, once its background work and its wait have run out
        var next: android.content.Intent? = null
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            next = shadowOf(splash.get()).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (next != null) break
        }
        if (next == null) { println("the launcher opened no other screen"); return }
        val routed = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup()
        shadowOf(Looper.getMainLooper()).idle()
        show(routed.get(), System.getProperty("launcher.next.screenshot", "target/launcher-next.png"))
    }

    /** Prints the activity's visible views and saves a PNG of its screen to [path]. */
    private fun show(activity: Activity, path: String) {
        println("launched ${activity.javaClass.name} (application ${activity.application.javaClass.name})")
        dump(activity.window.decorView, "")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(path).absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${root.width}x${root.height}: $out")
    }

    private fun dump(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text [${view.width}x${view.height}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }

    companion object {
        /** The base addresses of GraphQlNetworkClient and of ApiClient's operations. */
        val SERVER_SETTINGS = listOf("graphql.url", "settings.url", "geocoder.url", "places.url", "routing.url", "facebook.url")

        @JvmStatic
        fun main(args: Array<String>) {
            // Android's runtime gives each process a default handler that reports an exception
            // escaping a thread; Crashlytics' handler, set at the app's start, hands on to it.
            Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
                System.err.println("FATAL EXCEPTION: ${thread.name}")
                exception.printStackTrace()
            }
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
