/*
 * Opens or closes a SearchBar's text input on click, picked by arg. Each branch swaps the search
 * button and edit layout, moves the keyboard and then tells the optional listener.
 */
import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.view.inputmethod.InputMethodManager
import com.prinora.maps.component.SearchBar

// arg 0 closes the search input, arg 1 opens it
internal class SearchBarClickListener2(val arg : Int, val searcher_ : SearchBar) : OnClickListener {
    override fun onClick(v: View?) {
        when(arg) {
            0 -> {
                        // Clearing the text first means a reopened search starts empty.
                        searcher_.mEtTextToSearch.setText("");
                        searcher_.mLlSearchButton.setVisibility(View.VISIBLE)
                        // GONE frees the layout space, unlike the INVISIBLE that ChatBar uses for
                        // its editor.
                        searcher_.searchEditLayout.setVisibility(View.GONE)
                        val imm = searcher_.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(searcher_.mEtTextToSearch.getWindowToken(), 0)
                        // The listener is told only after the input is hidden and the keyboard
                        // dismissed.
                        searcher_.listener?.onCancel()
                }
            1 ->    {
                        searcher_.mLlSearchButton.setVisibility(View.GONE)
                        searcher_.searchEditLayout.setVisibility(View.VISIBLE)
                        // Focus comes before showSoftInput so the keyboard attaches to this field.
                        searcher_.mEtTextToSearch.requestFocus()
                        val imm = searcher_.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(searcher_.mEtTextToSearch, InputMethodManager.SHOW_IMPLICIT)
                        searcher_.listener?.onSearchOpen()
                    }
            else -> throw NullPointerException()
        }
    }
}
