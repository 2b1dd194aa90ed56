package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.LiveRelationship

/**
 * The mapper, user lookups and relationship-maker lookups are all obtained from the database
 * passed at construction.
 */
abstract class LiveRelationshipRepository(db: WolaMapsRoomDatabase) {

    @JvmField val liveRelationshipMapper = db.liveRelationshipMapper

    @JvmField val userRepository = db.getContactDao()

    @JvmField val relationshipMakerRepository = db.getLayerDao()

    /**
     * Save a [LiveRelationship]
     */
    abstract fun saveLiveRelationship(liveRelationship: LiveRelationship)

    /** Every stored live relationship. */
    abstract fun getAll(): List<LiveRelationship>

    /** The given relationships take the place of all stored ones. */
    abstract fun replaceAll(liveRelationships: List<LiveRelationship>)

    /** The number of rows removed. */
    abstract fun deleteById(liveRelationshipId: String): Int

}
