/*
 * Lets subclasses write one value-only execute and still serve the UseCase result-callback
 * contract, whose execute forwards each value to the caller's onSuccess. The lambda helpers wrap a
 * plain function in the private adapter.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.image.loader.ValueCallback

abstract class CallbackUseCase<P : UseCase.RequestValues?, R> : UseCase<P, R>() {
	abstract fun execute(requestValues : P, valueCallback: ValueCallback<R>)

    override fun execute(requestValues: P, callback: ResultCallback<R>) {
        execute(requestValues, CallbackAdapter<R> { callback.onSuccess(it) })
    }

	@Suppress("UNCHECKED_CAST")
	fun runWithLambda(callback: (R) -> Unit) {
        // The empty anonymous request is cast unchecked to P, so any subclass reached through this
        // path must not read request fields.
        executeWithLambda(object : UseCase.RequestValues {} as P, callback)
	}

	fun executeWithoutParams(callback: (R) -> Unit) = runWithLambda(callback)

	fun executeWithLambda(callback: (R) -> Unit) = runWithLambda(callback)

	fun executeWithLambda(requestValues : P, callback: (R) -> Unit) {
        execute(requestValues, CallbackAdapter<R>(callback))
	}

	private class CallbackAdapter<R> constructor(private val calleable: (R) -> Unit) : ValueCallback<R> {
		override fun onResult(result: R) {
			calleable(result)
		}
	}
}
