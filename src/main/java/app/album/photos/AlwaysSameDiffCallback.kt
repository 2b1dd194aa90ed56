package app.album.photos

import androidx.recyclerview.widget.DiffUtil

/**
 * Treats every pair of items as the same item with the same contents.
 */
class AlwaysSameDiffCallback : DiffUtil.ItemCallback<Any>() {

        /**
         * Returning true in both methods makes DiffUtil treat any pair as one unchanged item.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return true
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return true
        }
    }
