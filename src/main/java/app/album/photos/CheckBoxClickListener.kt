/*
 * Checkbox click listener that passes its checked state and fixed row position to
 * PhotoAdapter.setPictureSelected.
 */
package app.album.photos

import android.view.View
import android.widget.CheckBox

class CheckBoxClickListener constructor(private val owner: PhotoAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        PhotoAdapter.setPictureSelected(owner, (view as CheckBox).isChecked, position)
    }
}
