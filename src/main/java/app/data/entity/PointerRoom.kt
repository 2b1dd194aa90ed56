package app.data.entity

/**
 * Not a table; embedded in RelationshipRoom, so its fields are relationship columns.
 */
class PointerRoom(
    var ptr_id: String,
    var ptrRowId: Long?,
    var ptr_owner_id: String,
    var ownerRowId: Long?,
    var version: Long
) : RoomEntity
