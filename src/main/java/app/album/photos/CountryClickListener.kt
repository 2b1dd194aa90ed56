/*
 * Passes the tapped row's country to the adapter's onCountryClick callback; the clicked view is
 * ignored.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.Country

class CountryClickListener(
    private val adapter: CountryAdapter,
    private val country: Country
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onCountryClick.invoke(country)
    }
}
