/*
 * Builds the phone-prefix result: the full country list plus a current country chosen from the SIM
 * country code, with a US fallback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.PhonePrefixCountries
import java.util.Locale

internal class PhonePrefixCountriesCallback(private val callback: ResultCallback<PhonePrefixCountries>,
                                            private val countryInfo: GetCountriesUseCase.RequestValues) : ResultCallback<List<Country>> {

  override fun onError(exception: Throwable) {
    callback.onError(exception)
  }

  override fun onSuccess(response: List<Country>) {
    val countries = response.toList()
    // The map is keyed by two-letter code. A later country with the same code replaces an earlier
    // one, and countries without a code share the null key.
    val countriesMap: MutableMap<String?, Country> = HashMap()
    for (country in countries) {
      countriesMap[country.twoLetterCode] = country
    }
    // Codes are upper-cased before lookup, so a lower-case SIM code still matches. The
    // root locale is used for that.
    val simCountryIso = countryInfo.simCountryIso.uppercase(Locale.ROOT)
    // Example: the SIM code "fr" becomes "FR". If no country has that code, the list's "US" entry
    // is used; if that is also missing, a new US entry with prefix "1" is made.
    val currentCountry: Country =
        countriesMap[simCountryIso] ?: countriesMap["US"] ?: Country("US", "1", "United States of America")
    callback.onSuccess(PhonePrefixCountries(countries, currentCountry))
  }
}
