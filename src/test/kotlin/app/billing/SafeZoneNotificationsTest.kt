/*
 * Checks that a member's entry-only notification for the family's zone, set through the app's use
 * case, is saved and returned by the server.
 */
package app.billing

import app.analytics.DependencyContainer
import app.usecase.SetSafeZoneNotificationSettingUseCase
import app.usecase.SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.SingleRequest
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.UserId
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SafeZoneNotificationsTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    /** A member's entry notification for a zone is saved on the server and comes back on the zone kept by the app. */
    @Test
    fun memberEntryNotificationIsSaved() {
        // The paid family's second tier allows this zone, which the free plan refuses.
        signedIn.createZone()
        val listed = signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value), DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship
        signedIn.keep(listed)
        val home = listed.safeZones.single()
        // The relationship holds the signed-in user and 600000002, so single picks the other
        // member; it throws if the listing has none or several others.
        val other = UserId(listed.mMemberList.map { it.user.id }.single { it != signedIn.me.id })
        // answer returns the saved SafeZone or the error as a Throwable; the cast below fails on
        // an error.
        val saved = signedIn.answer<SafeZone> {
            DependencyContainer.wireModel(SetSafeZoneNotificationSettingUseCase(DependencyContainer.externalEventsHub, DependencyContainer.relationshipService,
                DependencyContainer.safeZoneService, DependencyContainer.safeZonesProvider))
                .executeUseCase(SingleRequest(signedIn.family.id, home.safeZoneId, other, entry = true, exit = false), it)
        }
        // Only the other member's settings are compared, entry true and exit false, because the
        // zone may also hold settings for other users.
        assertEquals("$saved", listOf(SafeZoneNotifications(home.safeZoneId, other, true, false)),
            (saved as SafeZone).notificationSettings.filter { it.userId == other })
    }
}
