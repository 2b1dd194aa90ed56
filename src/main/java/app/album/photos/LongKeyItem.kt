/*
 * A ListItem whose only data is the Long id passed in.
 */
package app.album.photos

class LongKeyItem(override val id: Long) : ListItem()
