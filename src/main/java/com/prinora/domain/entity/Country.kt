/*
 * Describes a country by a nullable two-letter code and prefix plus a required name; equality
 * checks all three, while sorting uses the name alone.
 */
package com.prinora.domain.entity

class Country(
        val twoLetterCode: String?,
        val prefix: String?,
        val name: String
) : BaseEntity, Comparable<Country> {

    /**
     * Case-sensitive String order by name only, so two countries that share a name compare as 0
     * even when equals is false.
     */
    override fun compareTo(other: Country): Int = this.name.compareTo(other.name)

    override fun equals(other: Any?): Boolean {
        if (other is Country) {
            return other.prefix == this.prefix && other.twoLetterCode == this.twoLetterCode && other.name == this.name
        }
        return false
    }

    override fun toString(): String = "Country(id='$twoLetterCode', code=$prefix, name='$name')"

    override fun hashCode(): Int {
        var result = twoLetterCode?.hashCode() ?: 0
        result = 31 * result + (prefix?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        return result
    }

    companion object
}
