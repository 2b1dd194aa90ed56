/*
 * Shows group users in a RecyclerView, either as a checklist with selected users above a divider
 * and unselected ones below it, or as a read-only list of selected users under a leading divider.
 * setUsers fills allLists. applyFilter splits allLists by selection and builds filteredLists from
 * the normalized query. getItem then maps positions onto whichever set the query picks. Selection
 * lives both in selectedMsisdns and in each item's selected flag. onCheckChanged asks
 * GroupPeopleCallback for approval, updates both, re-splits the lists and redraws.
 */
package app.album.photos

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.core2.TextNormalizer
import app.core2.TimeFormatter
import app.externalevents.UniqueIdMap
import app.image.dimen.getColor
import app.image.dimen.getString2
import com.prinora.domain.entity.GroupUser
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.UserId
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

class GroupPeopleAdapter(
    allUsers: List<GroupUser>,
    selectedUsers: List<GroupUser>,
    private val isSelectable: Boolean,
    val groupPeopleAdapterCallback: GroupPeopleCallback
) : RecyclerView.Adapter<GroupPeopleAdapter.DividerViewHolder>() {

    /**
     * Three views of the same items: allUsers in input order, and its split into selected and
     * unselected users, each kept in allUsers order. After each applyFilter, allUsers.size equals
     * the sum of the other two sizes, which getItemCount relies on.
     */
    private class GroupUserLists {
        val allUsers = ArrayList<GroupUserItem>()
        val selectedUsersList = ArrayList<GroupUserItem>()
        val unselectedUsersList = ArrayList<GroupUserItem>()
    }

    /**
     * Holder for the divider row. UserViewHolder extends it so one adapter holder type covers both
     * row kinds.
     */
    open inner class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class UserViewHolder(view: View) : DividerViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val subtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val avatar: AvatarImageView = view.findViewById(R.id.ivAvatar)
        @JvmField
        val checkBox: CheckBox = view.findViewById(R.id.cbSelectPeople)
        val adminBadge: TextView = view.findViewById(R.id.tvAdmin)
        val shield: View = view.findViewById(R.id.vShield)
    }

    /**
     * query only decides whether filteredLists (non-empty query) or allLists is read. highlight,
     * its normalized form, is what filtering and name colouring match against.
     */
    private var query: String = ""
    private var highlight = ""
    var showSubtitle = true

    private val allLists = GroupUserLists()
    private val filteredLists = GroupUserLists()

    /**
     * Msisdns of selected users, seeded from the constructor's selectedUsers and changed by
     * onCheckChanged. It sets each item's selected flag in setUsers and decides whether the
     * divider shows.
     */
    private val selectedMsisdns = HashSet<Msisdn>()
    /**
     * Source of the Long stable ids, keyed by the msisdn string for users and by "divider_msisdn"
     * for the divider.
     */
    private val activityTimes = UniqueIdMap<String>()
    private val dateFormatter: TimeFormatter = DependencyContainer.timeFormatter
    private val dividerItem = LongKeyItem(activityTimes.idFor("divider_msisdn"))
    /**
     * Last inflated divider view, kept so updateDividerVisibility can change it without a rebind.
     */
    private var dividerView : View? = null
    /**
     * Placeholder label index per user, so a user without activity keeps the same label across
     * rebinds.
     */
    private val labelIndexes = HashMap<UserId, Int>()

    var isDividerEnabled = false

    /**
     * Fixed at construction: admin badges can appear only if some users were passed as selected.
     */
    private var showAdminBadge = selectedUsers.isNotEmpty()

    /**
     * selectedMsisdns must be filled before setUsers, because setUsers reads it for each item's
     * selected flag.
     */
    init {
        selectedMsisdns.addAll(selectedUsers.map { Msisdn(it.data.msisdn) })
        setUsers(allUsers, selectedUsers)
        setHasStableIds(true)
    }

    /**
     * The +1 is the divider row, which is counted even with no users. Selectable mode counts every
     * user; read-only mode counts only selected ones.
     */
    override fun getItemCount(): Int {
        val curLists = if (query.isEmpty()) allLists else filteredLists
        return if (isSelectable) {
            curLists.allUsers.size
        } else {
            curLists.selectedUsersList.size
        } + 1 // Divider
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    /**
     * Divider rows use view type 1 and users use 0. onCreateViewHolder switches on the same
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is LongKeyItem) 1 else 0
    }

    override fun onBindViewHolder(holder: DividerViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is LongKeyItem -> { }
            is GroupUserItem -> {
                // Only type 0 positions reach this branch, and onCreateViewHolder makes a
                // UserViewHolder for them.
                holder as UserViewHolder
                val user = item.groupUser.data
                AvatarImageView.bindAvatar(
                    holder.avatar,
                    user,
                    number = holder.avatar.context.resources.getDimension(R.dimen.group_list_avatar_size)
                        .toInt()
                )
                holder.avatar.visibility = View.VISIBLE

                holder.title.text = 
                    user.username.withHighlight(user.simpleUsername.value, highlight)
                // Set the subtitle in the User Holder
                holder.subtitle.text = if (user.lastActivity == 0L) {
                    // Users without activity keep a randomly picked placeholder label
                    val labelRes = synchronized(labelIndexes) {
                        // getOrPut draws a random index in 0..2 only the first time a UserId is
                        // seen. The lock keeps concurrent binds from drawing twice for one user.
                        when (labelIndexes.getOrPut(UserId(user.id)) { Random.nextInt(0, 3) }) {
                            0 -> R.string.login_carrousel_1st_label_default
                            1 -> R.string.login_carrousel_2nd_label_default
                            2 -> R.string.login_carrousel_3rd_label_default
                            else -> R.string.login_carrousel_4th_label_default
                        }
                    }
                    getString2(labelRes)
                } else {
                    dateFormatter.formatShortDate(user.lastActivity)
                }
                holder.subtitle.visibility = if(showSubtitle) View.VISIBLE else View.GONE

                // Holders are recycled between rows, so each branch sets click state and every
                // visibility itself.
                if (isSelectable) {
                    holder.itemView.isClickable = true
                    // Row and checkbox clicks both go to onCheckChanged. The box shows
                    // item.selected, not its own toggled state.
                    holder.itemView.setOnClickListener { onCheckChanged(holder.checkBox, item) }
                    holder.checkBox.isChecked = item.selected
                    holder.checkBox.setOnClickListener { onCheckChanged(holder.checkBox, item) }
                    holder.checkBox.visibility = View.VISIBLE
                    holder.shield.visibility = if(isDividerEnabled && !item.selected) View.VISIBLE else View.GONE
                } else {
                    holder.checkBox.isChecked = true
                    holder.checkBox.isClickable = false
                    holder.checkBox.visibility = View.GONE
                    holder.itemView.isClickable = true
                    // In the read-only list, a row click reports the user through
                    // GroupPeopleClickListener instead of toggling it.
                    holder.itemView.setOnClickListener(
                        GroupPeopleClickListener(this, item))
                    holder.shield.visibility = View.GONE
                }

                if(showAdminBadge) {
                    holder.adminBadge.visibility = if (item.groupUser.isAdmin) View.VISIBLE else View.GONE
                } else {
                    holder.adminBadge.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DividerViewHolder {
        return when(viewType) {
            1 -> {
                // The divider view is remembered and its visibility set now, because later
                // selection changes update it directly.
                dividerView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_people_divider, parent, false)
                updateDividerVisibility()
                DividerViewHolder(dividerView!!)
            }
            else -> UserViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_people, parent, false))
        }
    }

    /**
     * Example in selectable mode with 2 selected and 3 unselected users: positions 0-1 are
     * selected users and 2 is the divider. Position 4 reads unselectedUsersList[4 - 2 - 1], which
     * is index 1. In read-only mode position 0 is the divider, and position p reads
     * selectedUsersList[p - 1].
     */
    private fun getItem(position: Int): ListItem {
        val currentLists = if (query.isEmpty()) allLists else filteredLists
        return if (isSelectable) {
            // Selected users, then the divider, then unselected users
            if (position < currentLists.selectedUsersList.size) {
                currentLists.selectedUsersList[position] // Selected pass
            } else if (position == currentLists.selectedUsersList.size) {
                dividerItem // Divider item
            } else {
                currentLists.unselectedUsersList[position - currentLists.selectedUsersList.size - 1] // Unselected pass
            }
        } else {
            // For selected users only, there is an offset for the divider
            if (position > 0) {
                currentLists.selectedUsersList[position - 1]
            } else {
                dividerItem
            }
        }
    }

    /**
     * Rebuilds allLists.allUsers in the order of allUsers. A user also present in selectedUsers
     * (matched by msisdn, where a later duplicate wins) is replaced by that GroupUser. Its
     * selected flag still comes from selectedMsisdns, so later calls don't change selection by
     * themselves. This method does not notify the adapter.
     */
    fun setUsers(allUsers: List<GroupUser>, selectedUsers: List<GroupUser>) {
        allLists.allUsers.clear()

        val selectedUsersMap = HashMap<Msisdn, GroupUser>(selectedUsers.size)
        selectedUsers.forEach { selectedUser ->
            selectedUsersMap[Msisdn(selectedUser.data.msisdn)] = selectedUser
        }

        allLists.allUsers.addAll(
            allUsers.map { user ->
                val groupUser = selectedUsersMap[Msisdn(user.data.msisdn)] ?: user
                val selectedUser = GroupUserItem(groupUser, activityTimes.idFor(user.data.msisdn), selectedMsisdns.contains(Msisdn(user.data.msisdn)))
                selectedUser
            }
        )
        applyFilter()
    }

    /**
     * Re-splits allLists by each item's selected flag. It then keeps, in all three lists, the
     * users whose simpleUsername contains highlight ignoring case, so filteredLists keeps the same
     * selected-then-unselected order. An empty highlight matches every user.
     */
    private fun applyFilter() {
        allLists.selectedUsersList.clear()
        allLists.unselectedUsersList.clear()
        allLists.allUsers.forEach { user ->
            if (user.selected) {
                allLists.selectedUsersList.add(user)
            } else {
                allLists.unselectedUsersList.add(user)
            }
        }

        val filter = { it: GroupUserItem ->
            it.groupUser.data.simpleUsername.value.contains(highlight, ignoreCase = true)
        }
        filteredLists.allUsers.clear()
        filteredLists.allUsers.addAll(allLists.allUsers.filter(filter))

        filteredLists.selectedUsersList.clear()
        filteredLists.selectedUsersList.addAll(allLists.selectedUsersList.filter(filter))

        filteredLists.unselectedUsersList.clear()
        filteredLists.unselectedUsersList.addAll(allLists.unselectedUsersList.filter(filter))
    }

    /**
     * The whole list is redrawn because filtering can move any row to any position.
     */
    fun setQuery(value: String) {
        this.query = value
        highlight = TextNormalizer.normalize(value)
        applyFilter()
        notifyDataSetChanged()
    }

    /**
     * The divider is hidden while nobody is selected.
     */
    private fun updateDividerVisibility() {
        dividerView?.let {
            it.visibility = if(selectedMsisdns.size == 0) View.GONE else View.VISIBLE
        }
    }

    // Colors the part of the name at the position where the highlight occurs in the simple name
    private fun String.withHighlight(simpleText: String, highlight: String): SpannableString {
        val string = SpannableString(this)
        // Example: with simpleText "ana lopez" and highlight "lo", indexOf gives 4, so characters
        // 4 to 6 of the displayed name are coloured. An empty highlight gives a zero-length span.
        // Both ends are clamped to the displayed name's length.
        val start = min(max(0, simpleText.indexOf(highlight, 0, true)), length)
        string.setSpan(
            ForegroundColorSpan(getColor(R.color.search_highlight)),
            start,
            min(highlight.length + start, length),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    companion object {
        /**
         * Static entry point that runs the same toggle as a row click on the given adapter.
         */
        @JvmStatic
        fun onCheckChanged(adapter: GroupPeopleAdapter, checkbox: CheckBox, item: GroupUserItem) = adapter.onCheckChanged(checkbox, item)
    }

    /**
     * Nothing changes unless the callback approves. On approval it flips the msisdn in
     * selectedMsisdns and the flag on the allLists.allUsers entry with the same msisdn, and
     * applyFilter moves the user across the divider. Example: with 2 selected and 1 unselected
     * user, selecting the unselected one moves it from position 3 to 2 and the divider from 2 to
     * 3.
     */
    private fun onCheckChanged(checkbox: CheckBox, item: GroupUserItem) {
        val wasSelected = item.selected
        if (wasSelected) {
            if (groupPeopleAdapterCallback.canDeselect(item.groupUser)) {
                checkbox.isChecked = checkbox.isChecked
                val groupUser = item.groupUser
                selectedMsisdns.remove(Msisdn(groupUser.data.msisdn))
                allLists.allUsers.first { groupUser.data.msisdn == it.groupUser.data.msisdn }.selected = false
                applyFilter()
                notifyDataSetChanged()
            }
        } else {
            if (groupPeopleAdapterCallback.canSelect(item.groupUser)) {
                checkbox.isChecked = checkbox.isChecked
                val groupUser = item.groupUser
                selectedMsisdns.add(Msisdn(groupUser.data.msisdn))
                allLists.allUsers.first { groupUser.data.msisdn == it.groupUser.data.msisdn }.selected = true
                applyFilter()
                notifyDataSetChanged()
            }
        }
        // Runs even after a veto, so the rebind resets the checkbox to item.selected.
        updateDividerVisibility()
        notifyDataSetChanged()
    }
}
