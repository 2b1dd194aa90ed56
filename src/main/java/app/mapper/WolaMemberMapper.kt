/*
 * Builds a WolaMember from a FamiStatusRoom's status and wola id.
 */
package app.mapper

import app.data.entity.FamiStatusRoom
import com.prinora.domain.entity.WolaMember
import java.util.Locale

class WolaMemberMapper : Mapper<WolaMember, FamiStatusRoom> {
    override fun map(type: FamiStatusRoom): WolaMember {
        // A null status falls back to DISABLED; any other value must name a Status constant once
        // uppercased.
        return WolaMember(
            WolaMember.Status.valueOf(type.status?.uppercase(Locale.ROOT) ?: "DISABLED"),
            wolaId = type.wolaId
        )
    }
}
