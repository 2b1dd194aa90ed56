/*
 * Countries offered for phone prefixes, plus the one chosen by default.
 */
package com.prinora.domain.entity

data class PhonePrefixCountries(val countries: List<Country>, val default: Country) {

    companion object
}
