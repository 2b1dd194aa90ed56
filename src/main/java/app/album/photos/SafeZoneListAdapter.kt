/*
 * Lists safe zones by name, with a street subtitle fetched for each row. Rows are matched by zone
 * id and compared by full equality. Binding sets the click handlers, title and separator, then
 * clears the subtitle and starts an address lookup whose callback fills it in.
 */
package app.album.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemGeofenceListSafePointBinding
import com.prinora.domain.entity.SafeZone
import app.usecase.GetAddressFromLocationUseCase2
import app.analytics.DependencyContainer

class SafeZoneListAdapter : ListAdapter<SafeZone, SafeZoneListAdapter.SafeZoneViewHolder>(DIFF_CALLBACK) {
  class SafeZoneDiffCallback : DiffUtil.ItemCallback<SafeZone>() {
    override fun areContentsTheSame(oldItem: SafeZone, newItem: SafeZone): Boolean = oldItem == newItem

    override fun areItemsTheSame(oldItem: SafeZone, newItem: SafeZone): Boolean = oldItem.safeZoneId == newItem.safeZoneId
  }

  companion object {
    val DIFF_CALLBACK = SafeZoneDiffCallback()
  }

  class SafeZoneViewHolder(val binding: ItemGeofenceListSafePointBinding) : RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SafeZoneViewHolder = SafeZoneViewHolder(
      ItemGeofenceListSafePointBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  /**
   * Obtained once per adapter from the dependency container and shared by all rows.
   */
  val repository: GetAddressFromLocationUseCase2 = DependencyContainer.getAddressFromLocationUseCase2()

  @JvmField
  var onZoneClick: ((SafeZone) -> Unit)? = null

  override fun onBindViewHolder(holder: SafeZoneViewHolder, position: Int) {
    val first = position == 0
    val item = getItem(position)
    holder.binding.run {
      // Tapping the row or its edit icon reports the same zone.
      clRoot.setOnClickListener {
        onZoneClick?.invoke(item)
      }
      ivEdit.setOnClickListener {
        onZoneClick?.invoke(item)
      }

      tvTitle.text = item.name.string
      // Cleared first so a reused row does not show the previous zone's address while the lookup
      // runs.
      tvSubtitle.text = ""
      // The first row hides its separator.
      vSeparator.visibility = if (first) View.GONE else View.VISIBLE

      repository.execute(item.center, SubtitleCallback(this))
    }
  }
}
