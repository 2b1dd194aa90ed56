package app.usecase

import app.core.Dispatcher
import app.core.ThreadExecutors
import app.core.Thunk
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.postOnMain

/**
 * One piece of the app's work. [execute] runs it on the calling thread. [executeUseCase] runs it
 * on the background executor and hands success and error to the callback through
 * [callbackDispatcher]: the main thread, unless withCallbackInBackground moved it.
 * AppComponent's wireModel/wireTask set [appExecutor] and [tracker] before the first run.
 */
abstract class UseCase<P : UseCase.RequestValues?, R> {

    /** The input of a use case; each use case declares its own. */
    interface RequestValues

    /** The output of a use case that answers with more than one value. */
    interface ResponseValue

    open val name: String get() = javaClass.simpleName

    /** A use case that may not be dropped half way (a save) answers false. */
    open val isCancelable: Boolean get() = true

    open val isRepeatable: Boolean get() = true

    /** A use case that runs before sign-in (geocoding, local counts) answers false. */
    open fun requiresAuth(): Boolean = true

    lateinit var appExecutor: ThreadExecutors

    @get:JvmName("trackerValue")
    lateinit var tracker: Tracker

    var callbackDispatcher: Dispatcher = mainThread

    abstract fun execute(requestValues: P, callback: ResultCallback<R>)

    fun tracker(): Tracker = tracker

    fun getTracker(): Tracker = tracker

    fun runInBackground(thunk: Thunk) = appExecutor.postToBackground(thunk)

    /**
     * Runs [execute] in the background. Its answer, or the exception that it throws, reaches
     * [callback] through [callbackDispatcher].
     */
    fun executeUseCase(requestValues: P, callback: ResultCallback<R>?) {
        val dispatching = object : ResultCallback<R> {
            override fun onSuccess(result: R) = callbackDispatcher.post { runSafely { callback?.onSuccess(result) } }

            override fun onError(exception: Throwable) = callbackDispatcher.post { runSafely { callback?.onError(exception) } }
        }
        runInBackground {
            try {
                execute(requestValues, dispatching)
            } catch (exception: Exception) {
                dispatching.onError(exception)
            }
        }
    }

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
