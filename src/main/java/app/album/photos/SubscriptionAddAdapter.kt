package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.SubscriptionMemberBinding
import com.prinora.fami.R

/**
 * Every item is bound identically as an "add member" row; item values are never read.
 */
class SubscriptionAddAdapter :
    ListAdapter<Any, SubscriptionAddAdapter.AddViewHolder>(AlwaysSameDiffCallback()) {

    /**
     * Callback for when the add item is clicked
     **/
    var onAddClick: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SubscriptionMemberBinding.inflate(inflater, parent, false)

        return AddViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddViewHolder, position: Int) {
        val binding = holder.binding

        binding.avatarView.setImageResource(R.drawable.ic_plus_subscription_new_member)

        binding.tvName.text =
            binding.clRoot.resources.getString(R.string.subscription_new_member_btn)

        // The shared member layout's delete button is hidden for the add row.
        binding.tvDelete.visibility = View.GONE

        // A tap calls onAddClick, or does nothing if it is null.
        binding.clRoot.setOnClickListener(SubscriptionAddClickListener(this))
    }

    /**
     * View holder
     **/
    class AddViewHolder(
        val binding: SubscriptionMemberBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
