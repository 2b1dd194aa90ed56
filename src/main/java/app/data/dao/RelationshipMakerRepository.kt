package app.data.dao

import androidx.room.Query
import app.data.entity.PendingBadgeRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.DidChangePeoplePendingBadge
import com.prinora.domain.entity.RelationshipId

abstract class RelationshipMakerRepository(db: WolaMapsRoomDatabase) {


    @JvmField val eventBus = db.dependencyInjector.eventBus

    /**
     * Insert [maker] into the local store
     * @return the primary key of the inserted [maker]
     */
    abstract fun insertMaker(maker: PendingBadgeRoom): Long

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
            // Live makers leave relationship and wola null. Only liveRelationshipId identifies
            // them.
            val rowId = insertMaker(
                PendingBadgeRoom(
                    relationshipId = null,
                    wolaId = null,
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
            // seen starts at 0, so countPendingPeople counts the new maker at once.
            val rowId = insertMaker(
                PendingBadgeRoom(
                    relationshipId = relationshipId,
                    wolaId = wolaId,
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
