package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.CountryTwoLetterCode
import service.AppDataService

class GetCountriesUseCase(
    private val appController: AppDataService
) : UseCase<UseCase.RequestValues?, PhonePrefixCountries>() {

    override val name: String = "GetCountriesUseCase"

    data class RequestValues(val simCountryIso: CountryTwoLetterCode?) : UseCase.RequestValues

    /**
     * The optional SIM country is handed to PhonePrefixCountriesCallback. A null request passes
     * null, and any other request type fails the cast.
     */
    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<PhonePrefixCountries>) {
        appController.fetchCountries(PhonePrefixCountriesCallback(callback, requestValues as RequestValues?))
    }
}
