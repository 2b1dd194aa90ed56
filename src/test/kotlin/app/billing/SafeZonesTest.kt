package app.billing

import app.analytics.DependencyContainer
import app.usecase.CreateSafeZoneUseCase
import app.util.isQuotaLimit
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Creates a zone as GeofenceDetailsPresenter does; a zone for a family is the one that the family's tests share. The answer is the result or the error. */
fun SignedInFamily.createZoneAnswer(): Any? {
    val zone = SafeZone(SafeZoneId(""), family.id, UserId(me.id!!), ShortSafeZoneName("Home"), GeoPoint(40.4168, -3.7038), ZoneRadiusMeters(150), emptyList())
    return answer<CreateSafeZoneUseCase.ResultValues> {
        DependencyContainer.wireModel(CreateSafeZoneUseCase(DependencyContainer.externalEventsHub, DependencyContainer.relationshipService,
            DependencyContainer.safeZoneService, DependencyContainer.safeZonesProvider)).executeUseCase(CreateSafeZoneUseCase.RequestValues(zone), it)
    }
}

fun SignedInFamily.createZone() = createZoneAnswer() as CreateSafeZoneUseCase.ResultValues

@RunWith(RobolectricTestRunner::class)
class SafeZonesTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /** On the free plan a zone is refused with the plan's limit, which the zone screen answers with the upgrade; after a purchase of the second tier it is created for the family. */
    @Test
    fun createZoneWithinThePlansLimit() {
        assertTrue((signedIn.createZoneAnswer() as Throwable).isQuotaLimit)
        assertTrue(signedIn.server.zones.isEmpty())

        signedIn.buy("play-2")
        val created = signedIn.createZone()
        assertNull(created.partialSuccess)
        assertEquals(signedIn.family.id, created.fullSuccess!!.id)
    }
}
