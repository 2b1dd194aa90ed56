/*
 * Maps a list of database rows to domain entities through the given mapper, returned as an
 * ArrayList.
 */
package app.util

import app.data.entity.RoomEntity
import app.mapper.Mapper
import com.prinora.domain.entity.BaseEntity

fun <E : BaseEntity, D : RoomEntity> mapList(mapper: Mapper<E, D>, rows: List<D>): ArrayList<E> = mapEntities(mapper, rows)
