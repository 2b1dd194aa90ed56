/*
 * Room table of meeting places keyed by googlePlaceId, with the label in meeting_place_label and
 * location's fields stored inline.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MeetingPointRoom(
    @PrimaryKey
    val googlePlaceId: String,

    @ColumnInfo(name = "meeting_place_label")
    val meetingPlaceLabel: String,

    @Embedded
    val location: LocationRoom?
) : RoomEntity
