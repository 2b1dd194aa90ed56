/*
 * Lists relationship members with toggles for entry and exit notifications. Each row shows the
 * avatar, the username and two on/off icons. Taps on the icons pass the member to the callbacks
 * set by the owner. The adapter never changes the icons itself; they change only when a new list
 * is submitted.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemGeofenceDetailsMemberBinding
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.fami.R

class MemberListAdapter : ListAdapter<MemberListAdapter.MemberSettings, MemberListAdapter.MemberViewHolder>(DIFF_CALLBACK) {

  /**
   * Delegates the member interface to the wrapped member and adds the two notification flags.
   */
  data class MemberSettings(
      @JvmField
      val member: RelationshipMember,
      val notifyEntry: Boolean,
      val notifyExit: Boolean
  ) : RelationshipMemberInterface by member

  class MemberDiffCallback : DiffUtil.ItemCallback<MemberSettings>() {
    override fun areContentsTheSame(oldItem: MemberSettings, newItem: MemberSettings): Boolean {
      // Contents match when the members compare equal and both flags are unchanged, so flipping
      // one flag rebinds the row.
      return oldItem.member.compareTo(newItem.member) == 0 &&
          oldItem.notifyEntry == newItem.notifyEntry &&
          oldItem.notifyExit == newItem.notifyExit
    }

    override fun areItemsTheSame(oldItem: MemberSettings, newItem: MemberSettings): Boolean {
      // Rows are identified by user id, so a member keeps its row across updates.
      return oldItem.member.user.id == newItem.member.user.id
    }
  }

  companion object {
    val DIFF_CALLBACK = MemberDiffCallback()
  }

  class MemberViewHolder(val binding: ItemGeofenceDetailsMemberBinding) : RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder = MemberViewHolder(
      ItemGeofenceDetailsMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  @JvmField
  var onEnterChanged: ((RelationshipMember) -> Unit)? = null
  @JvmField
  var onExitChanged: ((RelationshipMember) -> Unit)? = null

  override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
    val item = getItem(position)
    holder.binding.run {
      ivAvatar.bindAvatar(item.member.user)
      tvTitle.text = item.member.user.username

      ivEnter.setImageResource(if (item.notifyEntry) R.drawable.ic_select_member_notification_on
      else R.drawable.ic_select_member_notification_off)
      ivExit.setImageResource(if (item.notifyExit) R.drawable.ic_select_member_notification_on
      else R.drawable.ic_select_member_notification_off)

      // Each listener captures the item bound at this moment; a later bind replaces it.
      ivEnter.setOnClickListener {
        onEnterChanged?.invoke(item.member)
      }
      ivExit.setOnClickListener {
        onExitChanged?.invoke(item.member)
      }
    }
  }
}
