/*
 * Copies a PointerRoom's pointer and owner ids and its version into a PendingTimeRequest.
 */
package app.mapper

import app.data.entity.PointerRoom
import com.prinora.domain.entity.PendingTimeRequest

class PendingTimeRequestMapper : Mapper<PendingTimeRequest, PointerRoom> {
    override fun map(type: PointerRoom): PendingTimeRequest {
        return PendingTimeRequest(
            type.ptrId,
            type.ptrRowId,
            type.ptrOwnerId,
            type.ownerRowId,
            type.version
        )
    }
}
