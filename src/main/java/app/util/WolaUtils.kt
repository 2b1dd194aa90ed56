package app.util

import app.data.entity.RoomEntity
import app.mapper.Mapper
import com.prinora.domain.entity.BaseEntity

/** Maps each stored row to its entity; a row that can't be mapped throws WolaException. */
fun <E : BaseEntity, D : RoomEntity> mapEntities(mapper: Mapper<E, D>, rows: List<D>): ArrayList<E> =
    rows.mapTo(ArrayList(rows.size)) { mapper.map(it) }

fun Collection<*>?.sizeOrDefault(default: Int): Int = this?.size ?: default
