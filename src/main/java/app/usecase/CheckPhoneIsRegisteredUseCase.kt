/*
 * Checks a phone number by passing the phone and the country's two-letter code to the user
 * service. The reply reaches the caller through a CheckPhoneCallback built from this use case and
 * the caller's callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Country
import service.UserService

class CheckPhoneIsRegisteredUseCase(private val userController: UserService) : UseCase<UseCase.RequestValues, Boolean>() {

  override val name: String = "CheckPhoneIsRegisteredUseCase"

  override fun execute(requestValues: RequestValues, callback: ResultCallback<Boolean>) {
    val values = requestValues as CheckPhoneRequestValues
    // The country must have a two-letter code; if it is null, the !! throws here before the
    // service is called.
    userController.verifyPin(values.phone, values.country.twoLetterCode!!, CheckPhoneCallback(this, callback))
  }

  data class CheckPhoneRequestValues(val phone: String, val country: Country) : RequestValues {
    override fun toString(): String = "RequestValues(phone=$phone, country=$country)"
  }
}
