package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.PhonePrefixCountries
import service.AppDataService

class GetCountriesUseCase(
    private val appController: AppDataService
) : UseCase<UseCase.RequestValues?, PhonePrefixCountries>() {

    override val name: String = "GetCountriesUseCase"

    data class RequestValues(val simCountryIso: String) : UseCase.RequestValues

    /**
     * The SIM country is handed to PhonePrefixCountriesCallback; any other request type fails the
     * cast.
     */
    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<PhonePrefixCountries>) {
        appController.fetchCountries(PhonePrefixCountriesCallback(callback, requestValues as RequestValues))
    }
}
