package app.navigation.view

import com.prinora.domain.entity.Country
import app.nav.state.PasswordView

/**
 * Country picker screen; extending PhotoView2 also gives it photo selection.
 */
interface CountryView : PhotoView2 {

    fun showCountries()

    fun clearPicker()

    fun setPickerListener(callback: PickerCallback?)

    /**
     * Returns null when no country is available.
     */
    fun getSelectedCountry(): Country?

    fun addPhotoListener(listener: PhotoView2.PhotoCallback)

    fun setHint(id: CharSequence)

    fun showPicker()

    fun dismissPicker()

    /**
     * May return null, which is distinct from an empty list.
     */
    fun getCountries(): List<Country>?

    fun showProgress()

    fun setFieldEnabled(enabled: Boolean)

    fun setCountryName(name: String)

    fun setFieldValue(fieldType: PasswordView.ViewTypes, value: String)

    fun clearError()

    fun clearSearch()

    fun showVerificationCode(code: String?)

    fun openHome()

    fun isSearchEmpty(): Boolean

    /**
     * Notified when the picker opens and when it closes.
     */
    interface PickerCallback {
        fun onPickerOpened()

        fun onPickerClosed()
    }
}
