/*
 * Filters countries for a CountryAdapter by name or dialling prefix. performFiltering matches
 * against a private copy of the starting list, and publishResults copies the matches into the
 * adapter's filteredCountries and refreshes it.
 */
package app.album.photos.filter

import android.widget.Filter
import app.album.photos.CountryAdapter
import com.prinora.domain.entity.Country
import java.util.Locale

class CountryFilter(
   val adapter: CountryAdapter,
   originalList: ArrayList<Country>
) : Filter() {

   val allCountries = ArrayList(originalList)
   val filteredCountries = ArrayList<Country>()

   override fun performFiltering(constraint: CharSequence): FilterResults {
      filteredCountries.clear()
      val results = FilterResults()

      if (constraint.isEmpty()) {
         filteredCountries.addAll(allCountries)
      } else {
         // The empty check runs before trimming. Input made only of spaces therefore trims to an
         // empty string, which every name contains, so all countries match.
         val trimmedCharSequence = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }

         // Match against the country name or its dialling prefix
         for (country in allCountries) {
            if (country.name.lowercase(Locale.getDefault())
                  .contains(trimmedCharSequence)
            ) {
               filteredCountries.add(country)
            } else if (country.prefix?.contains(trimmedCharSequence) == true) {
               filteredCountries.add(country)
            }
         }
      }

      results.values = filteredCountries
      results.count = filteredCountries.size
      return results
   }

   override fun publishResults(
      constraint: CharSequence,
      results: FilterResults
   ) {
      // The matches are copied into the adapter's own list because filteredCountries here is
      // cleared on the next filtering pass.
      val filterList = results.values as ArrayList<Country>
      adapter.filteredCountries.clear()
      adapter.filteredCountries.addAll(filterList)
      adapter.notifyDataSetChanged()
   }
}
