/*
 * Lists countries with their name and prefix, and reports taps through onCountryClick. Row count
 * and binding read only filteredCountries, while countries keeps the full starting list that each
 * new CountryFilter receives.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.filter.CountryFilter
import com.prinora.domain.entity.Country
import com.prinora.fami.R

class CountryAdapter(
    countryArrayList: List<Country>,
    val onCountryClick: (Country) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Both lists are copies, so later changes to the caller's list do not affect the rows.
     */
    val countries = ArrayList(countryArrayList)
    val filteredCountries = ArrayList<Country>(countryArrayList)

    override fun getItemCount(): Int {
        return filteredCountries.size
    }

    override fun getFilter(): Filter {
        return CountryFilter(this, countries)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever makes CountryViewHolder, so this cast holds for every row.
        val countryHolder = holder as CountryViewHolder
        countryHolder.Binder(countryHolder, filteredCountries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = itemView.findViewById<TextView>(R.id.tvTitle)
        val prefixView = itemView.findViewById<TextView>(R.id.tvSubtitle)
    }

    private fun CountryViewHolder.Binder(holder: CountryViewHolder, item: Country) {
        nameView.text = item.name
        prefixView.text = item.prefix
        // A new listener is made on each bind and carries this row's country, so a recycled view
        // reports the country it now shows.
        itemView.setOnClickListener(CountryClickListener(this@CountryAdapter, item))

        ((nameView.layoutParams) as ConstraintLayout.LayoutParams).apply {
            // marginStart is forced to 0 on both text views at each bind, overriding whatever the
            // layout set.
            marginStart = 0
            nameView.layoutParams = this
        }
        ((prefixView.layoutParams) as ConstraintLayout.LayoutParams).apply {
            marginStart = 0
            prefixView.layoutParams = this
        }
    }
}
