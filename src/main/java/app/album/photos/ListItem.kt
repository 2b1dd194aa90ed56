/*
 * Sealed base for adapter rows; each row's Long id serves as its stable id.
 */
package app.album.photos

sealed class ListItem {
    abstract val id: Long
}
