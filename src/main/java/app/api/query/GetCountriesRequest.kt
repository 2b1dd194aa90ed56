/*
 * Fetches the country list with countries:GetCountries, passing null to the base query, and turns
 * data.countries into Country values.
 */
package app.api.query

import app.lives.parser.CountryParser
import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapNotNullSequence
import com.prinora.domain.entity.Country

class GetCountriesRequest : BaseStringVariablesQuery<Any>(null) {
  override val isCacheable: Boolean = false
  override val operationName: String = "countries:GetCountries"

  override fun parseData(response: String): List<Country>? {
    // The raw string is parsed first. Each array entry then goes through CountryParser via
    // mapNotNullSequence.
    return parseResponse(response)
        .getJSONObject("data")
        .getJSONArray("countries")
        ?.asJsonObjects()
        ?.mapNotNullSequence(CountryParser)
        ?.collectToList() ?: emptyList()
  }
}
