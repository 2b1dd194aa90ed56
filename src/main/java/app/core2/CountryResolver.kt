package app.core2

import com.prinora.domain.entity.Country

interface CountryResolver {
    fun getCountryName(countryCode: String): String
    /**
     * Null is the only signal that no id matched this code and number.
     */
    fun getCountryId(countryCode: String, number: String): Long?
    fun getCountry(countryCode: String, countries: List<Country>): Country?
    fun normalizeCountry(country: String): String
}
