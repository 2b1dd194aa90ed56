package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.Wola

/**
 * Collaborators come from the given database, and wolaDao comes through its dependency injector.
 */
abstract class WolaRepository(db: WolaMapsRoomDatabase) {

    @JvmField val wolaMapper = db.wolaMapper

    @JvmField val wolaMemberRepository = db.getPlaceDao()

    @JvmField val relationshipMakerRepository = db.getLayerDao()

    @JvmField val wolaDao = db.dependencyInjector.wolaDao()

    /** The wola with [wolaId] and its members, or null when none is stored. */
    abstract fun get(wolaId: String): Wola?
}
