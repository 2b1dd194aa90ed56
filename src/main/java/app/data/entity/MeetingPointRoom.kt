package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by place id; the embedded location adds its fields as columns.
 */
@Entity
data class MeetingPointRoom(
    @PrimaryKey
    val google_place_id: String,

    @ColumnInfo(name = "meeting_place_label")
    val meeting_place_label: String,

    @Embedded
    val location: LocationRoom
) : RoomEntity
