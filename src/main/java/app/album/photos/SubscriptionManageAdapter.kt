/*
 * Lists relationship members submitted through ListAdapter, with an avatar and username per row
 * and a delete button shown only for admins. DiffUtil treats two items as the same row when
 * compareTo gives 0. It redraws a row when its id, username, picture or admin flag changes. A
 * delete click passes the row's item to onItemClick via SubscriptionManageClickListener.
 */
package app.album.photos

import com.prinora.maps.component.AvatarImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatPanel

class SubscriptionManageAdapter :
    ListAdapter<RelationshipMemberItem, SubscriptionManageAdapter.ManageViewHolder>(DIFF_CALLBACK) {

    /**
     * Callback for when an item's delete button is clicked
     **/
    var onItemClick: ((item: RelationshipMemberItem) -> Unit)? = null

    companion object {

        /**
         * Diff callback
         **/
        val DIFF_CALLBACK: DiffUtil.ItemCallback<RelationshipMemberItem> =
            object : DiffUtil.ItemCallback<RelationshipMemberItem>() {
                // Identity uses compareTo, which delegates to the wrapped member. Contents count
                // as equal when the user, name, picture and admin status match.
                override fun areItemsTheSame(
                    oldItem: RelationshipMemberItem,
                    newItem: RelationshipMemberItem
                ): Boolean {
                    return oldItem.compareTo(newItem) == 0
                }

                override fun areContentsTheSame(
                    oldItem: RelationshipMemberItem,
                    newItem: RelationshipMemberItem
                ): Boolean {
                    return oldItem.user.id == newItem.user.id && oldItem.user.username == newItem.user.username &&
                        oldItem.user.picture == newItem.user.picture && oldItem.isAdmin == newItem.isAdmin
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChatPanel.inflate(inflater, parent, false)

        return ManageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ManageViewHolder, position: Int) {
        val item = getItem(position)

        val binding = holder.binding

        AvatarImageView.bindAvatar(binding.avatarView, item.user)

        binding.nameView.text = item.user.username

        // Visibility is set in both branches because a reused holder may come from an admin row.
        if (item.isAdmin){
            binding.deleteView.visibility = View.VISIBLE
        }
        else {
            binding.deleteView.visibility = View.GONE
        }

        // The listener is rebuilt on each bind, so it carries the item now at this position.
        binding.deleteView.setOnClickListener(
            SubscriptionManageClickListener(this, item))
    }

    /**
     * View holder
     **/
    class ManageViewHolder(
        val binding: ChatPanel
    ) : RecyclerView.ViewHolder(binding.root)
}
