/*
 * Three upload formats with their MIME types; mediaType parses the type once and reuses that
 * object on later reads.
 */
package app.graphql

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

enum class MediaFormat(
    val mimeType: String,
    extension: String
) {
    PNG("image/png", "png"),
    JPG("image/jpeg", "jpg"),
    M4A("audio/mp4", "m4a");

    // Parsed from the MIME type on first use
    var mediaType: MediaType? = null
        get() {
            if (field == null) {
                field = mimeType.toMediaType()
            }
            return field
        }
}
