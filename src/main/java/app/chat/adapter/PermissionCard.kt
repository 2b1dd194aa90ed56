/*
 * Inflates a permission-request card with a title, message, icon and refuse/accept controls, and
 * forwards the two clicks to an optional PermissionCardListener. Each text setter accepts a
 * literal string or a string resource and shares applyText. The icon setters share applyIcon. The
 * listener is assigned after construction.
 */
package app.chat.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.prinora.fami.R

class PermissionCard(context: Context) : ConstraintLayout(context) {
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var refuseView: TextView
    private lateinit var acceptView: TextView
    private lateinit var iconView: AppCompatImageView
    /**
     * While null, taps on accept or refuse do nothing.
     */
    var callback: PermissionCardListener? = null

    init {
        View.inflate(context, R.layout.carrousel_permission_card, this)
        titleView = findViewById(R.id.tvTitle)
        messageView = findViewById(R.id.tvMessage)
        refuseView = findViewById(R.id.tvRefuse)
        acceptView = findViewById(R.id.btnAccept)
        iconView = findViewById(R.id.ivIcon)
        acceptView.setOnClickListener {
            callback?.onAccept()
        }
        refuseView.setOnClickListener {
            callback?.onRefuse()
        }
    }

    /**
     * A literal string wins over the resource. For example, text "Allow" with textRes set shows
     * "Allow", and both null clears the view to an empty string.
     */
    fun applyText(textView: TextView, text: String?, textRes: Int?) {
        textView.text = (text ?: if (textRes != null) context.getString(textRes) else "")
    }

    /**
     * A drawable wins over a resource id. If both are null the current image stays as it is.
     */
    fun applyIcon(icon: Drawable?, iconRes: Int?) {
        if (icon != null) {
            iconView.setImageDrawable(icon)
        } else if (iconRes != null) {
            iconView.setImageResource(iconRes)
        }
    }

    fun setTitle(title: String? = null, @StringRes titleRes: Int? = null) {
        applyText(titleView, title, titleRes)
    }


    fun setMessage(message: String? = null, @StringRes messageRes: Int? = null) {
        applyText(messageView, message, messageRes)
    }


    fun setRefuseText(text: String? = null, @StringRes textRes: Int? = null) {
        applyText(refuseView, text, textRes)
    }


    fun setAcceptText(text: String? = null, @StringRes textRes: Int? = null) {
        applyText(acceptView, text, textRes)
    }


    fun setIcon(icon: Drawable? = null, @DrawableRes iconRes: Int? = null) {
        // Clears padding and tint first, so the new icon shows at full size in its own colours.
        iconView.setPadding(0, 0, 0, 0)
        ImageViewCompat.setImageTintList(iconView, null)
        applyIcon(icon, iconRes)
    }

    fun setIconResource(icon: Drawable? = null, @DrawableRes iconRes: Int? = null) {
        // Only iconRes is applied, and the existing padding and tint are kept.
        applyIcon(null, iconRes)
    }

    interface PermissionCardListener {
        fun onAccept()
        fun onRefuse()
    }
}
