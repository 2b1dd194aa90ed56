/*
 * Lists place search results with the name as title and the address as subtitle. The part of the
 * name matching the query is colored, ignoring case and accents. Results arrive through setPlaces,
 * the query is read at bind time, and a row click hands its place to the constructor's callback.
 */
package app.album.photos

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinora.domain.entity.Place
import com.prinora.fami.R
import java.text.Normalizer

class PlaceSearchAdapter(
    val onSearchPlaceClick: (Place) -> Unit
) : RecyclerView.Adapter<PlaceSearchAdapter.PlaceViewHolder>() {

    private val places = mutableListOf<Place>()
    /**
     * Changing the query does not redraw any rows; it shows up only on the next bind, such as
     * after setPlaces.
     */
    var query: String = ""
    private var highlightColor = 0

    class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.meeting_point_search_item, parent, false)

        // The highlight color is resolved here from the parent's context, so it is already set
        // before any row is bound.
        highlightColor = ContextCompat.getColor(parent.context, R.color.search_highlight)


        return PlaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val place = places[position]

        //  Normaliza el texto del lugar (quita acentos)
        // Each character is normalized on its own, so each character of the result maps back to
        // the name's character it came from. The query is normalized the same way.
        val marks = Regex("[\\p{InCombiningDiacriticalMarks}]")
        val pieces = place.name.map { marks.replace(Normalizer.normalize(it.toString(), Normalizer.Form.NFD), "") }
        val normalizedQuery = pieces.joinToString("")
        // origin maps each index of the joined text back to a name index; for "Café" the pieces
        // are C, a, f, e and origin is 0, 1, 2, 3.
        val origin = pieces.flatMapIndexed { index, piece -> List(piece.length) { index } }
        val search = marks.replace(Normalizer.normalize(query, Normalizer.Form.NFD), "")

        if (search.isNotEmpty() && normalizedQuery.contains(search, ignoreCase = true)) {
            val startIndex = normalizedQuery.indexOf(search, ignoreCase = true)

            //  Usa SpannableString directamente con el texto original (no normalizado)
            val spannable = SpannableString(place.name).apply {
                // With query "fe" on "Café", startIndex is 2, so the span runs from origin[2]=2 to
                // origin[3]+1=4, covering "fé" in the original name.
                setSpan(
                    ForegroundColorSpan(highlightColor),
                    origin[startIndex],
                    origin[startIndex + search.length - 1] + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            holder.title.text = spannable
        } else {
            holder.title.text = place.name
        }

        holder.subtitle.text = place.address
        holder.itemView.setOnClickListener(PlaceClickListener(this, place))
    }

    override fun getItemCount(): Int = places.size

    /**
     * Replaces the whole list and redraws every row; an empty list clears the results.
     */
    fun setPlaces(placeList: List<Place>) {
        places.clear()
        places.addAll(placeList)
        notifyDataSetChanged()
    }

}
