/*
 * Starts a search when the value from editableToTrimmed differs from the last one searched.
 */
package app.chat.adapter

import android.text.Editable
import android.text.TextWatcher
import com.prinora.maps.component.SearchInAppBar
import app.util.editableToTrimmed

internal class SearchTextWatcher(private val searchBar: SearchInAppBar) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val value = s.editableToTrimmed()
        val searchState = searchBar.searchState
        // Comparing and updating under searchState's lock means only one caller searches for a
        // given new value.
        synchronized(searchState) {
            if (searchState.lastSearch != value) {
                searchState.lastSearch = value
                searchBar.performSearch(value)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
}
