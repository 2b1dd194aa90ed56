/*
 * A Dispatcher that runs each posted block through the use case's runSafely.
 */
package app.usecase

import app.core.Dispatcher

internal class ForwardingCallbackRunner(private val useCase: SafeZoneUseCase<*, *>) : Dispatcher {
    override fun post(r: () -> Unit) = useCase.runSafely(r)
}
