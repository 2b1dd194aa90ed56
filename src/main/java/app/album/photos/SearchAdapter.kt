package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Tracker
import app.core2.TimeFormatter
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import com.prinora.fami.R

/**
 * The people and search list: a row for each person, group, live share, chat or contact that
 * [results] holds, and a last row that invites more friends unless the results hide it. The row of
 * a time request or group invitation waiting for the user offers to accept it. Rows that come into
 * sight are reported one by one.
 */
class SearchAdapter(
    val onSearchClick: (SearchItem) -> Unit,
    val onAcceptWolaRequestClick: (Wola, RelationshipId) -> Unit,
    dateHelper: TimeFormatter,
    val onInviteToWolaClick: () -> Unit,
    private val onItemVisible: (SearchItem) -> Unit,
    private val logger: Tracker
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val notifier = Notifier()

    var results = ResultList()
        set(value) {
            field = value
            notifier.notifyChanged()
        }

    private var recyclerView: RecyclerView? = null

    /** The row of each item that has an id, by that id. */
    val positionById: Map<String, Int>
        get() = results.items.withIndex().mapNotNull { (position, item) -> item.id?.let { it to position } }.toMap()

    fun getItem(position: Int): SearchItem = results.getItem(position)

    /** The list that shows this adapter: each scroll reports the rows in sight. */
    fun attachTo(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = dispatchVisibleItems()
        })
    }

    fun dispatchVisibleItems() {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = minOf(layoutManager.findLastVisibleItemPosition(), results.resultCount - 1)
        if (first == RecyclerView.NO_POSITION) return
        logger.debug("SearchAdapter", "Rows $first..$last in sight")
        for (position in first..last) {
            onItemVisible(results.getItem(position))
        }
    }

    override fun getItemCount(): Int = results.resultCount

    override fun getItemViewType(position: Int): Int =
        if (results.getItem(position).type == Type.INVITE_MORE) VIEW_TYPE_INVITE_MORE else VIEW_TYPE_RESULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_INVITE_MORE) {
            InviteMoreViewHolder(inflater.inflate(R.layout.item_search_invite_more, parent, false))
        } else {
            ResultViewHolder(inflater.inflate(R.layout.item_search_result, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = results.getItem(position)
        when (holder) {
            is InviteMoreViewHolder -> holder.invite.setOnClickListener(DismissClickListener(this))
            is ResultViewHolder -> {
                holder.title.text = item.title
                holder.subtitle.text = item.subtitle
                holder.subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.notifications.text = item.notifications.toString()
                holder.notifications.visibility = if (item.notifications > 0) View.VISIBLE else View.GONE
                val wola = waitingWola(item)
                holder.accept.visibility = if (wola != null) View.VISIBLE else View.GONE
                holder.accept.setOnClickListener(wola?.let { RelationshipClickListener(this, it, item) })
                holder.itemView.setOnClickListener(SearchResultClickListener(this, item))
            }
        }
    }

    /**
     * The wola of a row whose time request, or whose group invitation, waits for the user.
     */
    private fun waitingWola(item: SearchItem): Wola? {
        val wola = item.relationship?.wola ?: return null
        if (item.id == null || wola.myStatus != WolaMember.Status.WAITING) return null
        return wola.takeIf { it.pendingTimeRequest != null || (it.isGroup && it.isActive) }
    }

    inner class Notifier {
        /** Redraws every row, then reports the rows in sight once the list is laid out. */
        fun notifyChanged() {
            notifyDataSetChanged()
            recyclerView?.post { dispatchVisibleItems() }
        }
    }

    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        val notifications: TextView = itemView.findViewById(R.id.tvNotifications)
        val accept: Button = itemView.findViewById(R.id.btnAccept)
    }

    class InviteMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val invite: Button = itemView.findViewById(R.id.btnInvite)
    }

    /**
     * The rows of one search, gathered by source: people (several sources add to them), groups,
     * live shares, chats and the contacts not on the app. [rebuildResults] orders them into
     * [items], the latest activity first, each person once. After the items comes the invite row, unless
     * [hideInviteMore].
     */
    class ResultList {
        val items: MutableList<SearchItem> = ArrayList()
        var hideInviteMore = false
        val activityItems: MutableList<SearchItem> = ArrayList()
        var contactItems: ArrayList<SearchItem> = ArrayList()
        var chatItems: ArrayList<SearchItem> = ArrayList()
        private val userItems = ArrayList<SearchItem>()
        private val groupItems = ArrayList<SearchItem>()

        val resultCount: Int get() = items.size + if (hideInviteMore) 0 else 1

        fun getItem(position: Int): SearchItem = if (position < items.size) items[position] else inviteMore

        fun addUserItems(list: List<SearchItem>) {
            userItems.addAll(list)
        }

        fun addGroupItems(list: List<SearchItem>) {
            groupItems.addAll(list)
        }

        fun clearAll() {
            items.clear()
            userItems.clear()
            groupItems.clear()
            activityItems.clear()
            contactItems = ArrayList()
            chatItems = ArrayList()
        }

        fun rebuildResults() {
            items.clear()
            // Several sources find the same people: each relationship shows once, each other person
            // once, and a person with an individual relationship only as that relationship.
            val rows = activityItems + userItems + groupItems + contactItems
            val related = rows.mapNotNull { it.relationship }.filter { it.type == Relationship.Type.INDIVIDUAL }.flatMap { it.mMemberList.map { member -> member.user.msisdn } }
            val people = rows.filter { it.relationship != null || it.user?.msisdn !in related }.distinctBy { it.relationship?.id ?: it.user?.msisdn ?: it.id ?: it }
            items.addAll((people + chatItems).sorted())
        }

        /** The latest searches, in the order given. */
        fun setLatestSearch(latestSearches: List<SearchItem>) {
            clearAll()
            items.addAll(latestSearches)
        }

        /** Orders the rows again after one was replaced. */
        fun refresh() {
            items.sort()
        }

        private val inviteMore = SearchItem(title = "", type = Type.INVITE_MORE)
    }

    companion object {
        private const val VIEW_TYPE_RESULT = 0
        private const val VIEW_TYPE_INVITE_MORE = 1
    }
}
