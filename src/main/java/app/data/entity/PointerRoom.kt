/*
 * Pointer ids, row ids and a version; not a table itself, RelationshipRoom stores these fields
 * inline as columns.
 */
package app.data.entity

class PointerRoom(
    @JvmField var ptrId: String,
    @JvmField var ptrRowId: Long?,
    @JvmField var ptrOwnerId: String,
    @JvmField var ownerRowId: Long?,
    @JvmField var version: Long
) : RoomEntity
