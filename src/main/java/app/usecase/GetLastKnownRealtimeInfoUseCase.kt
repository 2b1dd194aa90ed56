/*
 * Answers with the realtime info the user service holds for an MSISDN. It unwraps the MSISDN from
 * the request and hands the service's result straight to the callback.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RealtimeInfo

class GetLastKnownRealtimeInfoUseCase(private val userController: UserService): CallbackUseCase<UseCase.RequestValues?, RealtimeInfo?>() {

    private val useCaseName = "GetLastKnowRealtimeInfoUseCase"

    override val name: String get() = useCaseName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<RealtimeInfo?>) {

        // A null request, or one of another type, throws here before the service is asked.
        val requestValuesUpcastedType = (requestValues as RequestValues?)!!

        callback.onResult(userController.getRealtimeInfo(requestValuesUpcastedType.msisdn.value))
    }

    data class RequestValues(val msisdn: Msisdn): UseCase.RequestValues
}
