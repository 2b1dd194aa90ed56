package app.usecase

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.core.Cancellable
import app.core.Dispatcher
import app.core.ExtendedBridge
import app.core.ThreadExecutors
import app.core.Thunk
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.postOnMain
import com.prinora.maps.helper.LifecycleActiveQueue

/**
 * One piece of the app's work. [execute] runs it on the calling thread. [executeUseCase] runs it
 * on the background executor and hands success and error to the callback through
 * [callbackDispatcher]: the main thread, unless withCallbackInBackground moved it.
 * AppComponent's wireModel/wireTask set [appExecutor] and [tracker] before the first run.
 * A presenter hands its results to its screen: through [attach] or [queue], they wait while the
 * screen is not resumed; once the attached [view] is destroyed they are dropped.
 */
abstract class UseCase<P : UseCase.RequestValues?, R> : ExtendedBridge, Cancellable {

    /** The input of a use case; each use case declares its own. */
    interface RequestValues

    /** The output of a use case that answers with more than one value. */
    interface ResponseValue

    override val name: String get() = javaClass.simpleName

    /** A use case that may not be dropped half way (a save) answers false. */
    open val isCancelable: Boolean get() = true

    open val isRepeatable: Boolean get() = true

    /** A use case that runs before sign-in (geocoding, local counts) answers false. */
    open fun requiresAuth(): Boolean = true

    lateinit var appExecutor: ThreadExecutors

    @get:JvmName("trackerValue")
    lateinit var tracker: Tracker

    var callbackDispatcher: Dispatcher = mainThread

    /** The presenter's queue: results reach the callback only while its screen is resumed. */
    var queue: LifecycleActiveQueue? = null
        set(value) {
            field = value
            if (value != null) callbackDispatcher = value
        }

    /** The screen the results are for; none reaches the callback after it is destroyed. */
    var view: LifecycleOwner? = null

    override fun attach(dispatcher: Dispatcher) {
        callbackDispatcher = dispatcher
    }

    private fun viewDestroyed() = view?.lifecycle?.currentState == Lifecycle.State.DESTROYED

    abstract fun execute(requestValues: P, callback: ResultCallback<R>)

    fun tracker(): Tracker = tracker

    fun getTracker(): Tracker = tracker

    fun runInBackground(thunk: Thunk) = appExecutor.postToBackground(thunk)

    @Volatile private var clearCount = 0

    /** Drops the answers of the runs started so far: none of them reaches its callback. */
    fun clear() { clearCount++ }

    override fun cancel() = clear()

    /**
     * Runs [execute] in the background. Its answer, or the exception that it throws, reaches
     * [callback] through [callbackDispatcher].
     */
    fun executeUseCase(requestValues: P, callback: ResultCallback<R>?) {
        val run = clearCount
        val dispatching = object : ResultCallback<R> {
            override fun onSuccess(result: R) = callbackDispatcher.post { if (!viewDestroyed() && run == clearCount) runSafely { callback?.onSuccess(result) } }

            override fun onError(exception: Throwable) = callbackDispatcher.post { if (!viewDestroyed() && run == clearCount) runSafely { callback?.onError(exception) } }
        }
        runInBackground {
            try {
                execute(requestValues, dispatching)
            } catch (exception: Exception) {
                dispatching.onError(exception)
            }
        }
    }

    /** Runs in the background with no request values; the answer is not awaited. */
    @Suppress("UNCHECKED_CAST")
    fun execute() = executeUseCase(emptyRequestValues as P, null)

    /** Runs in the background; an error is only logged, and a success reaches [callback]. */
    fun executeQuietly(requestValues: P, callback: ResultCallback<R>?) =
        executeUseCase(requestValues, object : ResultCallback<R> {
            override fun onSuccess(result: R) { callback?.onSuccess(result) }

            override fun onError(exception: Throwable) {
                tracker.log(Tracker.LogLevel.CALLBACK, "$name failed", exception, name)
            }
        })

    /** Runs in the background; [onSuccess], if any, gets the answer, an error is only logged. */
    fun execute(requestValues: P, onSuccess: ((R) -> Unit)?) =
        executeQuietly(requestValues, object : ResultCallback<R> {
            override fun onSuccess(result: R) { onSuccess?.invoke(result) }

            override fun onError(exception: Throwable) = Unit
        })

    operator fun invoke(requestValues: P, callback: ResultCallback<R>?) = executeUseCase(requestValues, callback)

    /** Runs in the background; [onSuccess] gets the answer, an error is only logged. */
    operator fun invoke(requestValues: P, onSuccess: (R) -> Unit) = execute(requestValues, onSuccess)

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(onSuccess: (R) -> Unit) = invoke(emptyRequestValues as P, onSuccess)

    /** Runs [thunk]; an exception that escapes it is logged under this use case's name, not thrown. */
    fun runSafely(thunk: Thunk) {
        try {
            thunk()
        } catch (exception: Exception) {
            tracker.log(Tracker.LogLevel.CALLBACK, "Callback of $name failed", exception, name)
        }
    }

    companion object {
        /** Posts to the main thread's looper. */
        val mainThread: Dispatcher = object : Dispatcher {
            override fun post(thunk: Thunk) = postOnMain(thunk)
        }
    }
}

/** The name that part of the use cases read their [UseCase.name] under. */
fun UseCase<*, *>.getName(): String = name

val UseCase<*, *>.useCaseName: String get() = name
