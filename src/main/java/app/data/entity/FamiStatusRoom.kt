/*
 * Room table of a wolaId and status per msisdn; the msisdn key is not generated, so callers supply
 * it.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class FamiStatusRoom(
    @PrimaryKey(autoGenerate = false)
    @JvmField var msisdn: String = "",
    @JvmField var wolaId: String = "",
    @JvmField var status: String = "",
) : RoomEntity
