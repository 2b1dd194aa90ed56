/*
 * Room table of users whose Int rowId Room generates when 0 is passed; userId and msisdn carry no
 * uniqueness constraint in this declaration.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UserRoom(
    @PrimaryKey(autoGenerate = true)
    @JvmField var rowId: Int,
    @JvmField var userId: String,
    @JvmField var msisdn: String,
    @JvmField var username: String,
    @JvmField var simplifiedUsername: String,
    @JvmField var avatarUrl: String?,
    @JvmField var updatedAt: Long,
    @JvmField var verified: Boolean,
    @JvmField var active: Boolean
) : RoomEntity
