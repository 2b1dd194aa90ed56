package app.data.dao

import androidx.room.Query
import app.data.entity.DeliveryRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.DidChangePeoplePendingBadge
import com.prinora.domain.entity.RelationshipId

abstract class RelationshipMakerRepository(db: WolaMapsRoomDatabase) {


    private val eventBus = db.getDependencyInjector().eventBus()

    /**
     * Insert [maker] into the local store
     * @return the primary key of the inserted [maker]
     */
    abstract fun insertMaker(maker: DeliveryRoom): Long

    /**
     * Get the count of people pending of approval
     */
    @Query("SELECT COUNT(*) FROM relationship_maker WHERE role = 0")
    abstract fun countPendingPeople(): Long

    /**
     * @param relationshipId the relationship to check
     * @return the maker's role for the relationship
     */
    @Query("SELECT role FROM relationship_maker WHERE relationship_id = :relationshipId")
    abstract fun getMakerRole(relationshipId: String): Int

    /**
     * @return the number of wolas that makes a given [relationshipId], or 0 in other case
     */
    @Query("SELECT COUNT(*) FROM relationship_maker WHERE wola_id = :wolaId AND relationship_id = :relationshipId")
    abstract fun countWolaMakers(relationshipId: String, wolaId: String): Long


    /**
     * @return the number of wolas that makes a given [liveRelationshipId], or 0 in other case
     */
    @Query("SELECT COUNT(*) FROM relationship_maker WHERE live_relationship_id = :liveRelationshipId")
    abstract fun countLiveMakers(liveRelationshipId: String): Long

    /**
     * Add a new maker for a given [liveRelationshipId] if it doesn't exists one
     */
    @Throws(Exception::class)
    open fun addLiveMaker(liveRelationshipId: String) {

        val currentCount = countLiveMakers(liveRelationshipId)

        // Inserts only when no maker exists yet, so a repeat call does nothing and publishes no
        // badge event.
        if (currentCount < 1) {
            // Live makers leave relationship, wola and role null. Only liveRelationshipId
            // identifies them.
            val rowId = insertMaker(
                DeliveryRoom(
                    relationshipId = null,
                    wolaId = null,
                    role = null,
                    liveRelationshipId = liveRelationshipId
                )
            )

            // Any non-negative row id counts as success and refreshes the badge. A negative id
            // throws.
            if (rowId >= 0) {
                publishPendingBadge()
            } else {
                throw Exception("Error saving live maker $liveRelationshipId")
            }
        }
    }

    /**
     * Add a new maker for a given [relationshipId] if it doesn't exists one
     */
    @Throws(Exception::class)
    open fun addWolaMaker(relationshipId: String, wolaId: String) {
        val currentCount = countWolaMakers(relationshipId, wolaId)

        // Deduplicates on the relationship and wola pair, so the same wola may still make other
        // relationships.
        if (currentCount < 1) {
            // Role starts null, and SQL never matches null against 0. A new maker is therefore not
            // counted by countPendingPeople until its role is set.
            val rowId = insertMaker(
                DeliveryRoom(
                    relationshipId = relationshipId,
                    wolaId = wolaId,
                    role = null,
                    liveRelationshipId = null
                )
            )

            if (rowId >= 0) {
                publishPendingBadge()
            } else {
                throw Exception("Error saving wola maker $wolaId for relationship ${RelationshipId(relationshipId)}")
            }
        }
    }

    /**
     * Recounts pending people from the table and posts the total on the event bus, keyed by the
     * event's simple class name.
     */
    fun publishPendingBadge() {
        val currentCount = countPendingPeople()
        eventBus.register(
            DidChangePeoplePendingBadge::class.java.simpleName,
            DidChangePeoplePendingBadge(currentCount)
        )
    }
}
