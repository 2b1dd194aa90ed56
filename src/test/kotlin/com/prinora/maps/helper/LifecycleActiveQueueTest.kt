/*
 * Checks that a LifecycleActiveQueue, used as a Dispatcher, runs posted work at once while the
 * fragment it is attached to is resumed. Work posted while paused is held until the fragment
 * resumes. Once the fragment is destroyed, held work is dropped and later posts never reach it.
 * The activity's lifecycle is driven through Robolectric, and the main looper is idled before each
 * check of deferred work so that any delivery queued there gets its turn.
 */
package com.prinora.maps.helper

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.Dispatcher
import app.core.Tracker
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifecycleActiveQueueTest {
    @get:Rule val restart = AppRestart()


    class ResultView : Fragment() {
        val shown = ArrayList<String>()
    }

    /**
     * A Tracker built as a dynamic proxy whose handler returns null for every call, so attaching
     * the queue needs no real tracker.
     */
    private val silentTracker = Proxy.newProxyInstance(Tracker::class.java.classLoader, arrayOf(Tracker::class.java)) { _, _, _ -> null } as Tracker

    @Test
    fun resultsReachTheAttachedViewOnlyWhileItIsResumedAndNeverAfterItIsGone() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val view = ResultView()
        // commitNow adds the fragment synchronously, so it already follows the resumed activity
        // when the queue attaches to its lifecycle.
        controller.get().supportFragmentManager.beginTransaction().add(view, "view").commitNow()
        val queue = LifecycleActiveQueue()
        queue.attachTo(view.lifecycle, silentTracker, "ResultView")
        // Use cases hand their results to the queue as their callback dispatcher.
        val results: Dispatcher = queue

        results.post { view.shown.add("first") }
        // This is checked without idling the looper, so a post made while resumed must run
        // synchronously.
        assertEquals(listOf("first"), view.shown)

        controller.pause()
        results.post { view.shown.add("while paused") }
        // Nothing may run while the fragment is only paused.
        assertEquals(listOf("first"), view.shown)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "while paused"), view.shown)

        controller.pause()
        results.post { view.shown.add("before destroy") }
        // The block posted while paused is still held when the fragment goes through stop and
        // destroy.
        controller.stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // The held result is dropped with the view, not kept for a later one.
        assertEquals(0, queue.queue.size)
        // A post made after destroy must not run, even after idling the looper.
        results.post { view.shown.add("after destroy") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "while paused"), view.shown)
    }
}
