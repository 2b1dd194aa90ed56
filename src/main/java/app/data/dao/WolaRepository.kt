package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Collaborators come from the given database, and wolaDao comes through its dependency injector.
 */
abstract class WolaRepository(db: WolaMapsRoomDatabase) {

    private val wolaMapper = db.wolaMapper

    private val wolaMemberRepository = db.getPlaceDao()

    private val relationshipMakerRepository = db.getLayerDao()

    private val wolaDao = db.dependencyInjector.wolaDao()

}
