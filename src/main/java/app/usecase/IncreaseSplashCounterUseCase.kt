package app.usecase

import app.core2.UserState
import app.image.loader.ValueCallback

/**
 * Counts the app's launches through the splash: the stored count goes up by one and the tracker
 * reports it; the new count is the result.
 */
class IncreaseSplashCounterUseCase(private val sharedPreferencesHelper: UserState) :
    CallbackUseCase<UseCase.RequestValues?, Int>() {

    override val name: String = "IncreaseSplashCounterUseCase"

    override fun requiresAuth(): Boolean = false

    override fun execute(requestValues: RequestValues?, valueCallback: ValueCallback<Int>) {
        val counter = sharedPreferencesHelper.launchCount + 1
        sharedPreferencesHelper.launchCount = counter
        tracker.setSplashCounter(counter)
        valueCallback.onResult(counter)
    }
}
