/*
 * Shows one static subscription-management header row. Binding does nothing because no values are
 * set on the layout.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSubscriptionManagementHeaderBinding

class SubscriptionHeaderAdapter : ListAdapter<Unit, SubscriptionHeaderAdapter.HeaderViewHolder>(AlwaysSameDiffCallback()) {
  class HeaderViewHolder(binding: ItemSubscriptionManagementHeaderBinding) : RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder = HeaderViewHolder(
      ItemSubscriptionManagementHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
  }

  init {
    // Submits a single item at construction, so the header appears without any caller supplying
    // data.
    submitList(listOf(Unit))
  }
}
