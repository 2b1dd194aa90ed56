/*
 * Lists sharing activity: an optional live session first, then relationships. Each row has a
 * title, an avatar and a subtitle whose inserted part is bold and in the primary color. Rows are
 * typed Any, so both binding and click handling branch on whether the item is a LiveRelationship
 * or a Relationship, and clicks call the matching listener method. For relationships, the wola's
 * status and pending time request choose both the subtitle template and the date or text placed in
 * it.
 */
package app.album.photos

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.chat.adapter.TypefaceSpan
import app.core2.TimeFormatter
import app.dialog.SelectWolaDialog
import app.image.dimen.getColor
import app.image.dimen.getString2
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.WolaMember
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import java.util.Locale

class WolaActivityAdapter(val listener: SelectWolaDialog.RelationshipClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val timeFormatter: TimeFormatter = DependencyContainer.provideTimeFormatter()
    /**
     * Holds only LiveRelationship and Relationship objects when filled by setItems; any other type
     * would bind nothing and ignore clicks.
     */
    val items = ArrayList<Any>()

    /** Replaces the rows: the live relationship, if any, then the relationships in their order. */
    fun setItems(relationships: List<Relationship>, liveRelationship: LiveRelationship?) {
        items.clear()
        liveRelationship?.let { items.add(it) }
        items.addAll(relationships)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val activityHolder = holder as WolaActivityHolder
        activityHolder.Binder(activityHolder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WolaActivityHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_wola_activity, parent, false)
        )
    }

    /**
     * Inner so the click handler can read the adapter's items and listener.
     */
    inner class WolaActivityHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        val subtitleView = itemView.findViewById<TextView>(R.id.tvSubtitle)
        val avatarView = itemView.findViewById<AvatarImageView>(R.id.avatar)
        val context = itemView.context
        init {
            // Set once per holder, with the item looked up at click time, so the handler stays
            // correct after the holder is rebound to another row.
            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or a data change
                // is not yet laid out; the tap is dropped then.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = items[position]
                if (item is LiveRelationship) {
                    listener.onLiveRelationshipClick(item)
                } else if (item is Relationship) {
                    listener.onRelationshipClick(item)
                }
            }
        }
    }

    private fun WolaActivityHolder.Binder(holder: WolaActivityHolder, item: Any) {
        if (item is LiveRelationship) {
            titleView.text = item.owner.username
            // A live session's subtitle always puts the "right now" text into the
            // sharing_live_session template.
            val text = getString2(R.string.right_now)
            subtitleView.text = formatSpanned(
                context,
                R.string.sharing_live_session,
                text,
                arrayOf<CharacterStyle>(
                    TypefaceSpan.fromFontId(R.font.sf_bold),
                    ForegroundColorSpan(getColor(R.color.colorPrimary))
                )
            )
            holder.avatarView.bindAvatar(liveRelationship = item)

        } else if (item is Relationship) {
            // An individual relationship takes its title and avatar from its first member, so an
            // empty member list throws here.
            if (item.type == Relationship.Type.INDIVIDUAL) {
                titleView.text = item.mMemberList[0].user.username
                holder.avatarView.bindAvatar(item.mMemberList[0].user, item)
            } else {
                titleView.text = item.name
                holder.avatarView.bindAvatar(relationship = item)
            }

            // Defaults, kept when no case below changes them: the sharing_location template with
            // the request_always text in lower case.
            var formatId = R.string.sharing_location
            var informationText = getString2(R.string.request_always).lowercase(Locale.getDefault())

            // A relationship without a wola throws here.
            val wola = item.wola!!
            val myStatus = wola.myStatus
            val pendingRequest = wola.pendingTimeRequest

            // Case one covers a confirmed status, an inactive wola and a pending time request, and
            // the row reads as a sent request. The date replaces the text only if the request has
            // a finishTo.
            if (myStatus == WolaMember.Status.CONFIRMED && wola.isActive.not() && pendingRequest != null) {
                formatId = R.string.request_sent
                pendingRequest.finishTo?.also {
                    informationText = timeFormatter.formatMonth(it.toLong())
                }
            } else {
                // Case two: a pending request counts as new only when my status is WAITING; any
                // other status skips it here.
                val pendingTimeRequest = if (myStatus == WolaMember.Status.WAITING) {
                    wola.pendingTimeRequest
                } else {
                    null
                }
                if (pendingTimeRequest != null) {
                    formatId = R.string.new_request
                    pendingTimeRequest.finishTo?.also {
                        informationText = timeFormatter.formatMonth(it.toLong())
                    }
                } else if (wola.duration != null) {
                    wola.duration?.toLong()
                    informationText = timeFormatter.formatMonth(wola.finishTo!!)
                }
            }

            subtitleView.text = formatSpanned(
                holder.context,
                formatId,
                informationText,
                arrayOf<CharacterStyle>(
                    TypefaceSpan.fromFontId(R.font.sf_bold),
                    ForegroundColorSpan(getColor(R.color.colorPrimary))
                )
            )
        }
    }

    // Formats the string resource with dynamicString and applies the spans to the inserted part
    private fun formatSpanned(
        context: Context,
        formatStringId: Int,
        dynamicString: String,
        dynamicSpans: Array<CharacterStyle>
    ): SpannableString {
        val resources = context.resources
        val formatString = resources.getString(formatStringId)
        // Locates the value in the raw template, trying %s and then %1$s. For "Sharing until %s"
        // and "right now", start is 14 and end is 14 + 9 = 23. The spans cover exactly the
        // inserted text because formatting leaves everything before the placeholder unchanged.
        var start = formatString.indexOf("%s")
        if (start < 0) {
            start = formatString.indexOf("%1\$s")
        }
        val end = dynamicString.length + start
        val spannable = SpannableString(resources.getString(formatStringId, dynamicString))
        // Every call site builds a fresh span array, so no span object is shared between rows.
        for (span in dynamicSpans) {
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
