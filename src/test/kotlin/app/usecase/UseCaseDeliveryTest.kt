/*
 * Follows GetServerAppVersionUseCase's answers across threads. The Server fake records the thread
 * that asked, and the Recorder records each result or exception with the thread it arrived on. By
 * default the work runs on a single background executor and the answer waits for the main looper.
 * withCallbackInBackground delivers on the worker thread. A LifecycleActiveQueue holds the answer
 * until the screen is resumed, and a destroyed screen receives nothing.
 */
package app.usecase

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.core.ThreadExecutors
import app.image.loader.ResultCallback
import com.prinora.domain.entity.AppVersions
import com.prinora.domain.entity.AppVersionsPartial
import com.prinora.domain.entity.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.prinora.maps.helper.LifecycleActiveQueue
import service.AppDataService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UseCaseDeliveryTest {
    @get:Rule val restart = AppRestart()


    /** Answers fetchAppVersions with [answer], or throws [failure], on the thread that asks. */
    private class Server(val answer: AppVersions?, val failure: RuntimeException?) : AppDataService {
        // Set before any answer or failure, so tests can compare it with the main thread or with
        // the delivery thread.
        var askedOn: Thread? = null
        override fun fetchAppVersions(callback: ResultCallback<AppVersions>) {
            askedOn = Thread.currentThread()
            // The failure is thrown before the callback, so answer!! is reached only when no
            // failure was given.
            failure?.let { throw it }
            callback.onSuccess(answer!!)
        }
        override val lastSyncTime = 0L
        override fun fetchPolicy(type: String, callback: ResultCallback<String>) = Unit
        override fun clearCache() = Unit
        override val cacheSize = 0
        override fun fetchCountries(callback: ResultCallback<List<Country>>) = Unit
        override fun downloadFile(name: String, callback: ResultCallback<ByteArray>) = Unit
    }

    private class Recorder : ResultCallback<AppVersions> {
        val events = mutableListOf<Pair<Any, Thread>>()
        /**
         * Either callback counts the latch down once. Only the background delivery test awaits it,
         * because that test never idles the main looper.
         */
        val delivered = CountDownLatch(1)
        override fun onSuccess(result: AppVersions) { events += result to Thread.currentThread(); delivered.countDown() }
        override fun onError(exception: Throwable) { events += exception to Thread.currentThread(); delivered.countDown() }
    }

    /**
     * A single thread runs tasks in submission order. So waiting on an empty task submitted after
     * the work proves the work has finished.
     */
    private val background = Executors.newSingleThreadExecutor()

    private fun run(server: Server, inBackground: Boolean = false): Recorder {
        val useCase = GetServerAppVersionUseCase(server)
        // Work goes to background. The second executor runs each task at once on whatever thread
        // hands it over.
        useCase.appExecutor = ThreadExecutors(background) { it.run() }
        if (inBackground) useCase.withCallbackInBackground()
        val recorder = Recorder()
        useCase.executeUseCase(object : UseCase.RequestValues {}, recorder)
        // The work was queued first, so it has run once this returns.
        background.submit {}.get(5, TimeUnit.SECONDS)
        return recorder
    }

    @Test
    fun successRunsInBackgroundAndReachesTheCallbackOnTheMainThread() {
        val versions = AppVersions(30, AppVersionsPartial(31, 20, null))
        val server = Server(versions, null)
        val recorder = run(server)
        // The fetch must not have run on the main thread.
        assertNotSame(Looper.getMainLooper().thread, server.askedOn)
        // Nothing is delivered until the main looper runs.
        assertEquals(0, recorder.events.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(versions to Looper.getMainLooper().thread), recorder.events)
    }

    @Test
    fun anExceptionOfTheWorkReachesOnErrorOnTheMainThread() {
        val failure = IllegalStateException("server down")
        val recorder = run(Server(null, failure))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(failure to Looper.getMainLooper().thread), recorder.events)
    }

    @Test
    fun withCallbackInBackgroundDeliversOffTheMainThread() {
        val server = Server(AppVersions(30, AppVersionsPartial(31, 20, null)), null)
        val recorder = run(server, inBackground = true)
        // The latch is awaited without idling the main looper, so this delivery cannot depend on
        // the main looper. It must happen on the same worker thread that ran the fetch.
        assertTrue(recorder.delivered.await(5, TimeUnit.SECONDS))
        assertEquals(1, recorder.events.size)
        assertSame(server.askedOn, recorder.events[0].second)
    }

    private class Screen : LifecycleOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread checks, so the registry can be driven
         * directly from the test.
         */
        val registry = LifecycleRegistry.createUnsafe(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun throughThePresentersQueueTheAnswerWaitsUntilTheScreenIsResumed() {
        val screen = Screen()
        val queue = LifecycleActiveQueue()
        screen.registry.addObserver(queue)
        // STARTED is active but not resumed. The queue must keep the answer here even after the
        // work is done and the looper has been idled.
        screen.registry.currentState = Lifecycle.State.STARTED
        val versions = AppVersions(30, AppVersionsPartial(31, 20, null))
        val useCase = GetServerAppVersionUseCase(Server(versions, null))
        useCase.appExecutor = ThreadExecutors(background) { it.run() }
        useCase.queue = queue
        useCase.view = screen
        val recorder = Recorder()
        // Called through invoke with queue and view set, the path the test's name ties to
        // presenters, not through executeUseCase.
        useCase(object : UseCase.RequestValues {}, recorder)
        background.submit {}.get(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, recorder.events.size)

        // Moving to RESUMED releases the held answer on the next idle of the main looper.
        screen.registry.currentState = Lifecycle.State.RESUMED
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(versions to Looper.getMainLooper().thread), recorder.events)
    }

    @Test
    fun noAnswerReachesADestroyedScreen() {
        val screen = Screen()
        screen.registry.currentState = Lifecycle.State.RESUMED
        val useCase = GetServerAppVersionUseCase(Server(AppVersions(30, AppVersionsPartial(31, 20, null)), null))
        useCase.appExecutor = ThreadExecutors(background) { it.run() }
        useCase.view = screen
        val recorder = Recorder()
        useCase.executeUseCase(object : UseCase.RequestValues {}, recorder)
        background.submit {}.get(5, TimeUnit.SECONDS)
        // The screen is destroyed after the work finished but before the main looper runs the
        // delivery. No event may reach the recorder, even with no queue set.
        screen.registry.currentState = Lifecycle.State.DESTROYED
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, recorder.events.size)
    }
}
