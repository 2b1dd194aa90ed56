package app.album.photos

import androidx.recyclerview.widget.DiffUtil

/**
 * Treats every pair of items as the same item with the same contents.
 */
class AlwaysSameDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {

        /**
         * Returning true in both methods makes DiffUtil treat any pair as one unchanged item.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
                return true
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
                return true
        }
    }
