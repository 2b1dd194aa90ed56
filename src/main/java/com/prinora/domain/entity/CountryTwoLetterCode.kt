/*
 * Gives a country code string its own type as an inline class.
 */
package com.prinora.domain.entity

inline class CountryTwoLetterCode(val value: String) : BaseEntity
