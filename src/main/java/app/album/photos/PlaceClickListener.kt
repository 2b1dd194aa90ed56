/*
 * Click listener bound to one Place; any click passes that place to the adapter's
 * onSearchPlaceClick callback.
 */
package app.album.photos

import android.view.View
import com.prinora.domain.entity.Place

internal class PlaceClickListener(
    private val owner: PlaceSearchAdapter,
    private val place: Place
) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.owner.onSearchPlaceClick(this.place)
    }
}
