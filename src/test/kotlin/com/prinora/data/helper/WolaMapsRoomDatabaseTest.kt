/*
 * Exercises the app's Room database through the dependency container. A relationship is saved with
 * its member, safe zone and admin and read back; then the stored relationships are replaced by an
 * empty list to check that deletion cascades. onWorker runs each test body on a worker thread and
 * afterwards checks the events collected by the bus subscription made before each test. At least
 * one safe-zones-replaced event must have arrived, and every one must name r1.
 */
package com.prinora.data.helper

import app.analytics.DependencyContainer
import app.data.dao.RelationshipDao
import com.prinora.domain.DatabaseSafeZonesReplaced
import com.prinora.fami.AppRestart
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface.Status
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The app's Room database, as its container opens it at the app's start. */
@RunWith(RobolectricTestRunner::class)
class WolaMapsRoomDatabaseTest {
    @get:Rule val restart = AppRestart()

    /**
     * A getter rather than a stored value, so each access reads whatever database the container
     * holds for the current test's app start.
     */
    private val db: WolaMapsRoomDatabase get() = DependencyContainer.database
    private val events = ArrayList<String>()

    @Before
    fun listen() = DependencyContainer.eventBus.subscribe<DatabaseSafeZonesReplaced>(this, DatabaseSafeZonesReplaced::class.java.simpleName) {
        events += it.databaseName
    }

    private val ana = User("u1", "+34600000001", "Ana")
    private val id = RelationshipId("r1")
    private val zone = SafeZone(
        SafeZoneId("z1"), id, UserId("u1"), ShortSafeZoneName("Home"), GeoPoint(40.4, -3.7),
        ZoneRadiusMeters(150), listOf(SafeZoneNotifications(SafeZoneId("z1"), UserId("u1"), true, false))
    )

    /**
     * A function, so each call builds a fresh instance. The member, the zone and the user set all
     * refer to user u1 and relationship r1.
     */
    private fun relationship() = Relationship(
        id, Relationship.Type.GROUP, null, "Family", true, 500L,
        listOf(RelationshipMember(id, ana, Status.ACTIVE)), null, 0, null, null, listOf(zone),
        Status.ACTIVE, setOf(UserId("u1")), UserId("u1")
    )

    /** Room refuses the main thread, so each test body runs on a worker thread, as the app's do. */
    private fun onWorker(block: () -> Unit) {
        var outcome: Result<Unit>? = null
        // join waits for the block to finish, so outcome is set before it is read.
        Thread { outcome = runCatching(block) }.apply { start(); join() }
        // runCatching carried any assertion failure from the worker thread, and getOrThrow
        // rethrows it here on the test thread.
        outcome!!.getOrThrow()
        // Pending main-looper work runs before the event check, so events posted there are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("r1"), events.distinct())
    }

    @Test
    fun savedRelationshipReadsBackWithItsMemberZoneAndAdmin() = onWorker {
        db.getBookmarkDao().saveRelationship(relationship())

        // The read goes through the same DAO, and the member, the zone and the admin check must
        // all be restored from their tables.
        val read = db.getBookmarkDao().getRelationship("r1")!!
        assertEquals("Family", read.name)
        assertEquals(listOf(ana), read.activeMemberList().map { it.user })
        assertEquals(listOf(zone), read.safeZones)
        assertTrue(read.isFamiOwner(UserId("u1")))
        assertEquals("Ana", db.getContactDao().getUserByMsisdn("+34600000001")!!.username)
    }

    @Test
    fun deletingRelationshipCascadesToItsSafeZones() = onWorker {
        db.getBookmarkDao().saveRelationship(relationship())

        // Replacing the stored relationships with an empty list removes r1. The cast gives the
        // replace helper the DAO type it takes.
        RelationshipDao.replaceRelationships(db.getBookmarkDao() as RelationshipDao, emptyList())

        assertEquals(null, db.getBookmarkDao().getRelationship("r1"))
        // The zone and its notification rows, read through another DAO, must be gone together with
        // the relationship.
        assertEquals(emptyList<Any>(), db.getAddressDao().getAll("r1"))
        assertEquals(emptyList<Any>(), db.getAddressDao().getNotifications("z1"))
    }
}
