package app.usecase

import com.prinora.domain.entity.MultiPremiumState
import service.UserService
import app.image.loader.ResultCallback

/**
 * Use case to make a call to the controller to remotely grab
 * MultiPremiumState data.
 */
class GetRemoteMultiPremiumStateUseCase(val userController: UserService) :
        UseCase<UseCase.RequestValues, MultiPremiumState>() {
    override fun execute(requestValues: RequestValues, callback: ResultCallback<MultiPremiumState>) {
        // Passes the caller's callback straight through, so fetchPremiumState alone decides
        // success or error.
        userController.fetchPremiumState(callback)
    }

    override val name = "GetRemoteMultiPremiumStateUseCase"
}
