/*
 * Holds a reverse-geocoded address with nullable country and street parts, and joins the street
 * and number into one line.
 */
package app.geocode

import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.entity.CountryTwoLetterCode

data class GeocoderAddress(
        val countryCode : CountryTwoLetterCode?,
        val countryName : String?,
        val streetPart : String?,
        val numberPart : String?
): BaseEntity {

    /**
     * The JvmName gives this getter its own JVM name, since the default would clash with
     * getStreetLine.
     */
    val streetLine: String?
        @JvmName("streetLine") get() = getStreetLine()

    fun getStreetLine(): String? {
        // Street "Main" with number "5" gives "Main, 5"; a null or empty number gives the street
        // part alone.
        if (numberPart != null && numberPart.length > 0) {
            return "$streetPart, $numberPart"
        }
        return streetPart
    }

}
