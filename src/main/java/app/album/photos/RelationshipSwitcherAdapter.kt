/*
 * Lists relationships by name. setItems replaces the whole list and redraws every row. Each title
 * gets a RelationshipClickListener2 built from this adapter, the row's relationship and whether it
 * is the first row. The first row also hides its separator.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemGroupSwitcherBinding
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

class RelationshipSwitcherAdapter() : RecyclerView.Adapter<RelationshipSwitcherAdapter.SwitcherViewHolder>() {

    var onItemClick: ((item: Relationship) -> Unit)? = null

    /**
     * Relationships shown in the list
     **/
    val mItems: ArrayList<Relationship> = ArrayList(10)

    override fun getItemCount() = mItems.size

    fun setItems(items: List<Relationship>) {
        // The given items are copied into mItems, so later changes to the caller's list do not
        // reach the adapter.
        mItems.clear()
        mItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitcherViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_switcher, parent, false)

        val binding = ItemGroupSwitcherBinding.bind(view)
        return SwitcherViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SwitcherViewHolder, position: Int) {
        val item = mItems[position]
        val binding = holder.binding

        // isFirst drives both the listener and the separator: row 0 hides vSeparator and every
        // later row shows it. Both are set on each bind because holders are reused.
        val isFirst = position == 0
        binding.tvTitle.setOnClickListener(RelationshipClickListener2(this, item, isFirst))

        binding.tvTitle.text = item.name

        binding.vSeparator.visibility = if (isFirst) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The view holder
     **/
    class SwitcherViewHolder(
        val binding: ItemGroupSwitcherBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
