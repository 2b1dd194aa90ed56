/*
 * Inflates the custom toast layout, fills its title, optional icon and optional subtitle, sets an
 * elevation, and shows it as a long toast with gravity 55. A given string takes precedence over
 * its resource id.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.prinora.fami.R
import com.prinora.maps.component.InternetImageView
import app.image.dimen.getDimension2
import androidx.core.view.ViewCompat

class ToastShowAction(
    private val context: Context,
    private var text: String?,
    private val textRes: Int?,
    private val iconRes: Int?,
    private var subtitle: String?,
    private val subtitleRes: Int?,
) : Function0<Unit> {

    override fun invoke() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastView = inflater.inflate(R.layout.wola_toast, null)

        (toastView.findViewById<View>(R.id.tvToastTitle) as TextView).text = run {
            // A null title is resolved from textRes and stored back in the field, so a later
            // invoke reuses it; with neither source set the title is empty.
            if (text == null) {
                text = if (textRes != null) context.getString(textRes) else null
            }
            text ?: ""
        }

        // The icon view is made visible only when an icon resource is given; otherwise it keeps
        // the layout's visibility.
        iconRes?.let {
            (toastView.findViewById<View>(R.id.ivToast) as InternetImageView)
                .apply { setImageResource(it) }
                .visibility = View.VISIBLE
        }

        // The subtitle resolves the same way, but when both sources are null its view is left
        // untouched instead of being set to empty.
        run {
            if (subtitle == null) {
                subtitle = if (subtitleRes != null) context.getString(subtitleRes) else null
            }
            subtitle
        }?.let { sub ->
            (toastView.findViewById<View>(R.id.tvToastSubtitle) as TextView).text = sub
        }

        ViewCompat.setElevation(toastView.findViewById(R.id.rlToast), getDimension2(R.dimen.shadow_elevation))

        Toast(context).apply {
            setGravity(55, 0, 0)
            duration = Toast.LENGTH_LONG
            view = toastView
            show()
        }
    }
}
