/*
 * Shows a list of alerts in a RecyclerView and builds each row's text, grey date suffix, image and
 * unread dot from the alert's concrete type. Alerts are added to the public list from outside; the
 * adapter itself only removes them, and sortAlerts puts the newest first. Clicks and on-screen
 * rows are reported to the AlertActionListener. Visibility reports need layoutManager to be set
 * and scrollListener to be attached to the RecyclerView, and they are sent on every scroll and
 * after each removeAlert.
 */
package app.album.photos

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.AlertDebug
import com.prinora.domain.entity.AlertLiveExpiration
import com.prinora.domain.entity.AlertLiveRenew
import com.prinora.domain.entity.AlertSystemAd
import com.prinora.domain.entity.AlertSystemFeature
import com.prinora.domain.entity.AlertUnreadChatsReminder
import com.prinora.domain.entity.AlertUserNewContact
import com.prinora.domain.entity.AlertUserTimeRequestExpireIn15
import com.prinora.domain.entity.AlertUserTimeRequestMemberPending
import com.prinora.domain.entity.AlertUserTimeRequestYouPending
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R
import com.prinora.maps.component.AlertsCenterEllipseTextView
import com.prinora.maps.component.InternetImageView

import app.analytics.DependencyContainer
import app.chat.adapter.AvatarRenderer
import app.externalevents.UniqueIdMap
import app.image.dimen.getColor
import app.image.dimen.getDimension2
import app.image.dimen.getFormattedString
import app.util.compareNullable

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class AlertsAdapter(private val listener: AlertActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers change this list directly, so any change other than removeAlert needs a matching
     * notify call before the RecyclerView next lays out.
     */
    val alerts = ArrayList<Alert>()
    private val dateFormatter = DependencyContainer.timeFormatter
    /**
     * Turns each alert's string id into the Long that getItemId returns, which stable IDs require.
     */
    private val stableIds = UniqueIdMap<String>()

    /**
     * While this is null, notifyVisibleAlerts does nothing.
     */
    var layoutManager: LinearLayoutManager? = null

    interface AlertActionListener {
        fun onAlertClicked(alert: Alert) // An alert item was clicked
        fun onAlertVisible(alert: Alert) // An alert is currently visible on screen
    }

    /**
     * Every scroll event reports all visible rows again, so the listener can get the same alert
     * many times.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            notifyVisibleAlerts()
        }
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Compares o2 with o1, so sorting is descending: timestamps 100 and 200 sort as 200 then 100.
     * Only lists of Alert work here; any other element type makes the cast throw
     * ClassCastException.
     */
    class AlertTimestampComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as Alert).timestamp compareNullable (o1 as Alert).timestamp
        }
    }

    override fun getItemCount(): Int {
        return alerts.size
    }

    override fun getItemId(position: Int): Long {
        return stableIds.idFor(alerts[position].id)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only AlertViewHolder is ever created in onCreateViewHolder, so this cast holds.
        val viewHolder = holder as AlertViewHolder
        val alert = alerts[position]
        val isUnread = alert.isUnread
        // Because this when gives a value and has no else, every Alert subtype needs a branch
        // here, so a new subtype must be added here and in the image when below.
        val text: String = when (alert) {
            is AlertDebug -> alert.rawMessage
            is AlertSystemAd -> alert.rawMessage
            is AlertSystemFeature -> alert.rawMessage
            is AlertUserNewContact -> getFormattedString(R.string.alert_contact_has_installed_wola_default, alert.sender?.username ?: "")
            is AlertUserTimeRequestExpireIn15 -> when {
                // The backup message is used only when there is no relationship and the message
                // has text; otherwise a null relationship falls through to the individual string
                // with an empty name.
                alert.relationship == null && !alert.backupMessage.isNullOrEmpty() -> alert.backupMessage
                // isGroup() == true treats a null relationship as not a group.
                alert.relationship?.isGroup() == true -> getFormattedString(R.string.alert_timerequest_15m_to_expiration_group_default, alert.relationship?.name.orEmpty())
                else -> getFormattedString(R.string.alert_timerequest_15m_to_expiration_individual_default, alert.relationship?.name.orEmpty())
            }
            is AlertUserTimeRequestYouPending -> when {
                alert.relationship?.isGroup() == true -> getFormattedString(R.string.alert_timerequest_24h_pending_for_you_group_default, alert.relationship?.name.orEmpty())
                else -> getFormattedString(R.string.alert_timerequest_24h_pending_for_you_individual, alert.relationship?.name.orEmpty())
            }
            is AlertUserTimeRequestMemberPending -> when {
                alert.relationship?.isGroup() == true -> getFormattedString(R.string.alert_timerequest_24h_pending_member_group_default, alert.relationship?.name.orEmpty())
                else -> getFormattedString(R.string.alert_timerequest_24h_pending_member_individual_default, alert.relationship?.name.orEmpty())
            }
            is AlertUnreadChatsReminder -> when {
                alert.relationship?.isGroup() == true ->  getFormattedString(R.string.alert_one_day_unread_message_group_default, alert.relationship?.name.orEmpty())
                else -> getFormattedString(R.string.alert_one_day_unread_message_single_default, alert.relationship?.name.orEmpty())
            }
            is AlertLiveExpiration -> alert.rawMessage
            is AlertLiveRenew -> alert.rawMessage
        }

        val createdOn = dateFormatter.formatShortDate(alert.timestamp)

        // For text "Hi" and date "3/4" this gives "Hi 3/4": the grey span covers 2 to 6, the space
        // included, and the bold span covers 0 to 2.
        val builtText = SpannableString("$text $createdOn")
        builtText.setSpan(ForegroundColorSpan(getColor(R.color.text_color_grey)), text.length, builtText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (isUnread)
            builtText.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val bitmapCallback = AvatarBitmapCallback(this, viewHolder)

        when (alert) {
            is AlertDebug -> {
                // Every image branch sets or requests an image, so a recycled row does not keep
                // the last alert's picture.
                viewHolder.alertImage.setImageResource(android.R.color.transparent)
            }

            is AlertSystemAd -> {
                loadAlertImage(viewHolder, alert.image)
            }

            is AlertSystemFeature -> {
                loadAlertImage(viewHolder, alert.image)
            }

            is AlertUserNewContact -> {
                // With no sender, the image is cleared instead of loading an avatar.
                alert.sender?.let {
                    viewHolder.avatarBinder.updateAvatar(it, callback = bitmapCallback)
                } ?: viewHolder.alertImage.setImageResource(android.R.color.transparent)
            }

            is AlertUnreadChatsReminder -> viewHolder.bindAvatar(alert.relationship, bitmapCallback)
            is AlertUserTimeRequestYouPending -> viewHolder.bindAvatar(alert.relationship, bitmapCallback)
            is AlertUserTimeRequestMemberPending -> viewHolder.bindAvatar(alert.relationship, bitmapCallback)
            is AlertUserTimeRequestExpireIn15 -> viewHolder.bindAvatar(alert.relationship, bitmapCallback)

            is AlertLiveExpiration -> viewHolder.alertImage.setImageResource(R.drawable.ic_nav_live_full)
            is AlertLiveRenew -> viewHolder.alertImage.setImageResource(R.drawable.ic_nav_live_full)
        }

        // INVISIBLE keeps the dot's space, so read and unread rows line up the same.
        viewHolder.unreadDot.visibility = if (isUnread) View.VISIBLE else View.INVISIBLE
        // The date length and the unread flag go to the text view along with the spanned text; the
        // length does not count the separating space.
        viewHolder.alertText.apply { suffixLength = createdOn.length; boldSuffix = isUnread; setText(builtText) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return AlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alerts, parent, false))
    }

    /**
     * It is inner so the click handler can reach the adapter's alerts and listener.
     */
    inner class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val alertImage: InternetImageView = view.findViewById(R.id.ivAlertImage)
        val unreadDot: AppCompatImageView = view.findViewById(R.id.ivUnreadDot)
        val alertText: AlertsCenterEllipseTextView = view.findViewById(R.id.tvAlertText)
        val avatarBinder = DependencyContainer.createSyncHelper()

        init {
            view.setOnClickListener {
                // The position is read when the click happens, and NO_POSITION, which can occur
                // while the item is being removed, is skipped so no stale index is used.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onAlertClicked(alerts[position])
            }
        }

        fun bindAvatar(relationship: Relationship?, avatarCallback: AvatarRenderer.AvatarCallback) = avatarBinder.updateAvatar(relationship = relationship, callback = avatarCallback)
    }

    /**
     * Linear search that removes only the first alert with this id; an unknown id changes nothing.
     * Rows shift after a removal, so the visible alerts are reported again.
     */
    fun removeAlert(alertId: String) {
        val numberOfAlerts = alerts.size
        for (i in 0 until numberOfAlerts) {
            if (alertId == alerts[i].id) {
                alerts.removeAt(i)
                notifyItemRemoved(i)
                notifyVisibleAlerts()
                break
            }
        }
    }

    /** Redraws the alert at position, its image included. */
    fun loadAlertImage(position: Int) = notifyItemChanged(position)

    /**
     * A null or empty URL clears the image; any other URL loads with rounded corners taken from
     * the dimension resource.
     */
    private fun loadAlertImage(viewHolder: AlertViewHolder, url: String?) {
        if (url != null && url.isNotEmpty()) {
            InternetImageView.loadImage(viewHolder.alertImage, url, getDimension2(R.dimen.alert_item_unread_corner_round))
        } else {
            viewHolder.alertImage.setImageResource(android.R.color.transparent)
        }
    }

    /**
     * The range runs from the first to the last visible position. When nothing is visible, both
     * are NO_POSITION (-1), and the bounds check skips it. The check also skips positions past the
     * list's end.
     */
    fun notifyVisibleAlerts() {
        layoutManager?.let {
            val firstVisible = it.findFirstVisibleItemPosition()
            val lastVisible = it.findLastVisibleItemPosition()

            for (i in firstVisible..lastVisible)
            if (i >= 0 && i < alerts.size) {
                listener.onAlertVisible(alerts[i])
            }
        }
    }

    /**
     * Lists of zero or one alert are already in order. Sorting does not notify the adapter, so the
     * caller must.
     */
    fun sortAlerts() {
        if (alerts.size > 1) {
            Collections.sort(alerts, AlertTimestampComparator())
        }
    }
}
