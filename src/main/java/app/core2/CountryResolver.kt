/*
 * Declares lookups that turn country codes and phone numbers into country names, ids or Country
 * entries.
 */
package app.core2

import com.prinora.domain.entity.Country

interface CountryResolver {
    fun getCountryName(countryCode: String): String
    fun findCountryId(phoneNumber: String, countryTwoLetterCode: String?): Long?
    fun findCountry(phoneNumber: String, countryCodes: List<Country>): Country?
    fun normalizeCountry(country: String): String
}
