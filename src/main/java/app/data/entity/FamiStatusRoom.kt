package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per msisdn; the key is supplied, not generated.
 */
@Entity
class FamiStatusRoom(
    @PrimaryKey(autoGenerate = false)
    var msisdn: String = "",
    var wola_id: String = "",
    var status: String = "",
) : RoomEntity
