/*
 * Sets a meeting point on the signed-in family's relationship through CreateMeetingPointUseCase
 * and then clears it through DeleteMeetingPointUseCase. Both use cases are wired by
 * DependencyContainer. After each step the test reads the relationship back from the server, so
 * its checks see the server's state rather than the use case's answer.
 */
package app.usecase

import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateMeetingPointUseCaseTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /**
     * Sends a fresh GetRelationshipQuery on each call, so the two reads after the set and the one
     * after the delete each see the server's current data.
     */
    private fun readBack() = signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value),
        DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship

    /** The point chosen on the meeting point screen reaches the server for the group's members; clearing it removes it there. */
    @Test
    fun setThenClearTheMeetingPoint() {
        val point = MeetingPoint(PlaceId("p1"), ShortMeetingPointLabel("Prado"), GeoPoint(40.4138, -3.6921))
        val set = signedIn.answer<Any> {
            DependencyContainer.wireModel(CreateMeetingPointUseCase(DependencyContainer.store()))
                .executeUseCase(CreateMeetingPointUseCase.RequestValues(signedIn.family.id, point, false, false), it)
        }
        // The value answer returns for the create call must be the updated Relationship, carrying
        // the family's id.
        assertEquals(signedIn.family.id, (set as Relationship).id)
        // Latitude and longitude are compared together as a list, so one assertion checks both
        // coordinates.
        assertEquals(listOf(40.4138, -3.6921), readBack().meetingPoint!!.location.let { listOf(it.latitude, it.longitude) })
        assertEquals(PlaceId("p1"), readBack().meetingPoint!!.placeId)

        // The delete is typed Any? so that a null result from its callback is accepted.
        signedIn.answer<Any?> {
            DependencyContainer.wireModel(DeleteMeetingPointUseCase(DependencyContainer.store()))
                .executeUseCase(DeleteMeetingPointUseCase.RequestValues(signedIn.family.id), it)
        }
        assertNull(readBack().meetingPoint)
    }
}
