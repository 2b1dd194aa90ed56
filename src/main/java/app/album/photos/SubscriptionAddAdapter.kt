/*
 * Shows an "add member" row for each submitted list entry. Every row gets the plus icon, the add
 * label and a hidden delete button, whatever the entry holds. A row click calls onAddClick through
 * SubscriptionAddClickListener.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatPanel
import com.prinora.fami.R

class SubscriptionAddAdapter :
    ListAdapter<Any, SubscriptionAddAdapter.AddViewHolder>(AlwaysSameDiffCallback()) {

    /**
     * Callback for when the add item is clicked
     **/
    var onAddClick: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChatPanel.inflate(inflater, parent, false)

        return AddViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddViewHolder, position: Int) {
        val binding = holder.binding

        binding.avatarView.setImageResource(R.drawable.ic_plus_subscription_new_member)

        binding.nameView.text =
            binding.layout.resources.getString(R.string.subscription_new_member_btn)

        // The ChatPanel layout has a delete button that this row never shows.
        binding.deleteView.visibility = View.GONE

        binding.layout.setOnClickListener(SubscriptionAddClickListener(this))
    }

    /**
     * View holder
     **/
    class AddViewHolder(
        val binding: ChatPanel
    ) : RecyclerView.ViewHolder(binding.root)
}
