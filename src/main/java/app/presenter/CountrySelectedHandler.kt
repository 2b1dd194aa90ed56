/*
 * On a pick, selects the country in the dialog controller's picker and then closes the dialog.
 */
package app.presenter

import com.prinora.domain.entity.Country

class CountrySelectedHandler(private val owner: MsisdnCheckOwner) : (Country) -> Unit {
    override fun invoke(country: Country) {
        owner.dialogController.countryPicker.select(country)
        owner.dialogController.close()
    }
}
