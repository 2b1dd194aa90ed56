/*
 * Sorts items, each cast to AlbumPicture, by sendingDate through compareNullable, with the
 * operands swapped so the order is the reverse of compareNullable's own.
 */
package app.usecase

import app.util.compareNullable
import com.prinora.domain.entity.AlbumPicture

class AlbumPictureSendingDateComparator<T> : java.util.Comparator<T> {
    override fun compare(object1: T, object2: T): Int {
        return (object2 as AlbumPicture).sendingDate.compareNullable((object1 as AlbumPicture).sendingDate)
    }
}
