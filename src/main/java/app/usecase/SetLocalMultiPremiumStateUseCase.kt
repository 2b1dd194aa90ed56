/*
 * Stores a multi-premium state through the UserState helper and reports Unit. Callers either
 * invoke execute directly with this class's RequestValues or use setMultiPremiumState, which takes
 * the state and a plain lambda.
 */
package app.usecase

import app.core2.UserState
import app.image.loader.ValueCallback
import com.prinora.domain.entity.MultiPremiumState

class SetLocalMultiPremiumStateUseCase(private val sharedPreferencesHelper: UserState) : SafeZoneUseCase<UseCase.RequestValues?, Unit>() {

    data class RequestValues(val multiPremiumState: MultiPremiumState) : UseCase.RequestValues

    override val name: String
        get() {
            return "SetLocalMultiPremiumStateUseCase"
        }

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        // The bare cast smart-casts requestValues for the next line; null or any other
        // RequestValues type throws here.
        requestValues as RequestValues
        sharedPreferencesHelper.setMultiPremiumState(requestValues.multiPremiumState)
        callback.onResult(Unit)
    }

    /**
     * Wraps the state in RequestValues and hands it to executeWithLambda, so execute runs through the base
     * class path.
     */
    fun setMultiPremiumState(multiPremiumState: MultiPremiumState, callback: (Unit) -> Unit) {
        executeWithLambda(RequestValues(multiPremiumState), callback)
    }
}
