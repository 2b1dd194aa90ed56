package com.prinora.data.helper

import app.component.AppComponent
import app.core.Tracker
import app.data.dao.RelationshipDao
import app.core2.EventBus
import app.mapper.AlertMapper
import app.mapper.ChatMessageMapper
import app.mapper.LatestSearchMapper
import app.mapper.LiveRelationshipPartialMapper
import app.mapper.MeetingPointMapper
import app.mapper.PendingTimeRequestMapper
import app.mapper.RealtimeInfoMapper
import app.mapper.RelationshipPartialMapper
import app.mapper.UnreadChatCountMapper
import app.mapper.UserMapper
import app.mapper.WolaMapper
import app.mapper.WolaMemberMapper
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Issue 3's Room test. It waits here, outside the test sources, until the database compiles (it
 * needs app.component.AppComponent, which waits on the use cases): then it moves to
 * src/test/kotlin, and the component below gives the rest of AppComponent's members, or becomes
 * the app's own DependencyContainer.
 */
@RunWith(RobolectricTestRunner::class)
class WolaMapsRoomDatabaseTest {
    private lateinit var db: WolaMapsRoomDatabase
    private val events = ArrayList<String>()

    @Before
    fun open() {
        val tracker = Proxy.newProxyInstance(Tracker::class.java.classLoader, arrayOf(Tracker::class.java)) { _, _, _ -> null } as Tracker
        val bus = Proxy.newProxyInstance(EventBus::class.java.classLoader, arrayOf(EventBus::class.java)) { _, method, args ->
            if (method.name == "register") events += args[0] as String
            null
        } as EventBus
        val component = object : AppComponent() {
            override val eventBus = bus
            override val tracker = tracker
        }
        db = WolaMapsRoomDatabase.getDatabase(
            RuntimeEnvironment.getApplication(), UserMapper(), RealtimeInfoMapper(),
            RelationshipPartialMapper(MeetingPointMapper()), WolaMapper(PendingTimeRequestMapper()),
            WolaMemberMapper(), ChatMessageMapper(), UnreadChatCountMapper(), AlertMapper(),
            LiveRelationshipPartialMapper(), LatestSearchMapper(), component
        )
    }

    @After
    fun close() = db.close()

    private val ana = User("u1", "+34600000001", "Ana")
    private val id = RelationshipId("r1")
    private val zone = SafeZone(
        SafeZoneId("z1"), id, UserId("u1"), ShortSafeZoneName("Home"), GeoPoint(40.4, -3.7),
        ZoneRadiusMeters(150), listOf(SafeZoneNotifications(SafeZoneId("z1"), UserId("u1"), true, false))
    )

    private fun relationship() = Relationship(
        id, Relationship.Type.GROUP, null, "Family", true, 500L,
        listOf(RelationshipMember(id, ana, Status.ACTIVE)), null, 0, null, null, listOf(zone),
        Status.ACTIVE, setOf(UserId("u1")), UserId("u1")
    )

    /** Room refuses the main thread, so each test body runs on a worker thread, as the app's do. */
    private fun onWorker(block: () -> Unit) {
        var outcome: Result<Unit>? = null
        Thread { outcome = runCatching(block) }.apply { start(); join() }
        outcome!!.getOrThrow()
    }

    @Test
    fun savedRelationshipReadsBackWithItsMemberZoneAndAdmin() = onWorker {
        db.getBookmarkDao().saveRelationship(relationship())

        val read = db.getBookmarkDao().getRelationship("r1")!!
        assertEquals("Family", read.name)
        assertEquals(listOf(ana), read.activeMemberList().map { it.user })
        assertEquals(listOf(zone), read.safeZones)
        assertTrue(read.isFamiOwner(UserId("u1")))
        assertEquals("Ana", db.getContactDao().getUserByMsisdn("+34600000001")!!.username)
        assertEquals(listOf("DatabaseSafeZonesReplaced"), events)
    }

    @Test
    fun deletingRelationshipCascadesToItsSafeZones() = onWorker {
        db.getBookmarkDao().saveRelationship(relationship())

        RelationshipDao.replaceRelationships(db.getBookmarkDao() as RelationshipDao, emptyList())

        assertEquals(null, db.getBookmarkDao().getRelationship("r1"))
        assertEquals(emptyList<Any>(), db.getAddressDao().getAll("r1"))
        assertEquals(emptyList<Any>(), db.getAddressDao().getNotifications("z1"))
    }
}
