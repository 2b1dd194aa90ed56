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

}
