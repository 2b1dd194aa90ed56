package app.dialog

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.CountryAdapter
import app.navigation.view.ActivityView
import com.prinora.domain.entity.Country

/**
 * The phone number screen's country picker: the countries with their prefixes, narrowed by what
 * is typed above them; a tap hands the country on and closes the picker.
 */
class CountryCodeDialog(navigator: ActivityView, countries: List<Country>, onCountry: (Country) -> Unit) :
    AlertDialog(navigator.getActivity()) {

    private val countryAdapter = CountryAdapter(countries) { onCountry(it); dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        val search = EditText(context).apply { doAfterTextChanged { countryAdapter.filter.filter(it) } }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = countryAdapter
        }
        setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        })
        super.onCreate(savedInstanceState)
    }
}
