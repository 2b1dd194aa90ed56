/*
 * Picks a thumbnail size bucket from the device screen density and caches it. The first call to
 * getThumbnailsSize reads the system density and maps it; later calls return the cached value. The
 * companion lazily creates and keeps a shared instance.
 */
package app.contacts

import android.content.res.Resources
import android.util.DisplayMetrics
import com.prinora.domain.entity.ThumbnailsSize

class ThumbnailsSizeResolver {

    var cachedThumbnailsSize: ThumbnailsSize? = null

    /**
     * Renaming the getter avoids a JVM signature clash with the getThumbnailsSize() function.
     */
    @get:JvmName("thumbnailsSizeValue")
    val thumbnailsSize: ThumbnailsSize get() = getThumbnailsSize()

    companion object {
        var instance: ThumbnailsSizeResolver? = null

        fun get(): ThumbnailsSizeResolver = instance ?: ThumbnailsSizeResolver().also { instance = it }
    }

    fun getThumbnailsSize(): ThumbnailsSize {

        if (cachedThumbnailsSize == null) {
            // dpi for the current device
            val dpi = Resources.getSystem().displayMetrics.densityDpi
            // Ranges use the Android density constants: below 160 is XS, 160 to 239 is S, 240 to
            // 319 is M, 320 to 479 is L, and 480 or above is XL; a 213 dpi screen falls in S.
            cachedThumbnailsSize = when (dpi) {
                in 0..DisplayMetrics.DENSITY_MEDIUM - 1 -> ThumbnailsSize.XS
                in DisplayMetrics.DENSITY_MEDIUM..DisplayMetrics.DENSITY_HIGH - 1 -> ThumbnailsSize.S
                in DisplayMetrics.DENSITY_HIGH..DisplayMetrics.DENSITY_XHIGH - 1 -> ThumbnailsSize.M
                in DisplayMetrics.DENSITY_XHIGH..DisplayMetrics.DENSITY_XXHIGH - 1 -> ThumbnailsSize.L
                else -> ThumbnailsSize.XL
            }
        }

        return cachedThumbnailsSize!!
    }

}
