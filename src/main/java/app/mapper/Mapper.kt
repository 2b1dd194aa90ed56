/*
 * Declares the read-only contract the mappers implement: turn a Room entity D into a domain entity
 * E.
 */
package app.mapper

import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.exceptions.WolaException
import app.data.entity.RoomEntity

interface Mapper<E : BaseEntity, D : RoomEntity> {
    @Throws(WolaException::class)
    fun map(room: D): E
}
