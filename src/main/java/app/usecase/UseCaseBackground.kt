/*
 * Provides a shared empty request for use cases that need no data. It also lets a use case deliver
 * its callbacks through runInBackground instead of its current callbackDispatcher.
 */
package app.usecase

import app.core.Dispatcher

val emptyRequestValues: UseCase.RequestValues = object : UseCase.RequestValues {}

@Suppress("MemberVisibilityCanBePrivate")
/**
 * @see [Dispatcher]
 */
fun <T : UseCase<*, *>> T.withCallbackInBackground() = also {
    callbackDispatcher = object : Dispatcher {
        override fun post(r: () -> Unit) = runInBackground(r)
    }
}

/**
 * Same as the extension, but callable from Java under a distinct name.
 */
@JvmName("withCallbackInBackgroundOf")
fun <T : UseCase<*, *>> withCallbackInBackground(useCase: T): T = useCase.withCallbackInBackground()
