/*
 * Builds a Wola from a RelationshipRoom and delegates any stored pointer to the injected
 * PendingTimeRequestMapper.
 */
package app.mapper

import app.data.entity.RelationshipRoom
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import java.util.Locale

class WolaMapper(
    private val pendingTimeRequestMapper: PendingTimeRequestMapper
) : Mapper<Wola, RelationshipRoom> {
    override fun map(type: RelationshipRoom): Wola {
        // A null myStatus becomes DISABLED. Any other value, uppercased with the root locale, must
        // name a WolaMember.Status constant or valueOf throws.
        return Wola(
            type.relationshipId,
            type.active,
            type.partnerMsisdn,
            type.createdAt,
            type.updatedAt,
            type.lastSeen,
            type.startedAt,
            type.endedAt,
            WolaMember.Status.valueOf(type.myStatus?.uppercase(Locale.ROOT) ?: "DISABLED"),
            type.pointer?.run { pendingTimeRequestMapper.map(this) },
            groupImage = type.label
        )
    }
}
