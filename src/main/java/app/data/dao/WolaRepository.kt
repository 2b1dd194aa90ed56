package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.Wola

/**
 * Collaborators come from the given database.
 */
abstract class WolaRepository(db: WolaMapsRoomDatabase) {

    @JvmField val wolaMapper = db.wolaMapper

    @JvmField val wolaMemberRepository = db.getPlaceDao()

    @JvmField val relationshipMakerRepository = db.getLayerDao()

    /** The wola with [wolaId] and its members, or null when none is stored. */
    abstract fun get(wolaId: String): Wola?

    /** Writes [wola] and its members; the relationship [relationshipId] holds it. */
    @Throws(Exception::class)
    abstract fun save(relationshipId: String, wola: Wola)

    /** Deletes the wolas held by relationships whose id is not in [ids]. */
    abstract fun deleteWolasOfRelationshipsNotIn(ids: List<String>)
}
