/*
 * Room table keyed by msisdn that stores an optional activity reading's fields as its own columns.
 */
package app.data.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ProfileRoom(
    @PrimaryKey
    @JvmField var msisdn: String = "",
    @Embedded
    @JvmField var activity: ActivityLocationRoom? = null
) : RoomEntity
