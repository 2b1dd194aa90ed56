/*
 * Reads multiPremiumState from the user state holder and passes it synchronously to the value
 * callback. The request values are ignored, and no remote call is made.
 */
package app.usecase

import com.prinora.domain.entity.MultiPremiumState
import app.core2.UserState
import app.image.loader.ValueCallback

/**
 * Use case to grab the locally stored MultiPremiumState.
 */
class GetLocalMultiPremiumStateUseCase(val sharedPreferencesHelper: UserState) :
        CallbackUseCase<UseCase.RequestValues, MultiPremiumState>() {

    override fun execute(requestValues: RequestValues, callback: ValueCallback<MultiPremiumState>) {
        callback.onResult(sharedPreferencesHelper.multiPremiumState)
    }

    override val name = "GetLocalMultiPremiumStateUseCase"
}
