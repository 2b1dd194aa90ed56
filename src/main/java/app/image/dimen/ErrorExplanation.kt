/*
 * An error title with an optional subtitle, which defaults to null.
 */
package app.image.dimen

data class ErrorExplanation(
    val title: String,
    val subtitle: String? = null
)
