/*
 * Feeds hand-built JSON objects to the place, safe-zone, user, premium-state and live-share
 * parsers and checks the fields each one reads. Each test then removes an optional or required key
 * from the same object and parses again, expecting either the fallback value or a null result.
 * Because the objects are changed in place, the order of steps inside a test matters. Every test
 * runs inside a started app under Robolectric, and the restart rule clears it afterwards.
 */
package app.util

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.api.query.PlaceFeatureMapper
import app.api.query.PremiumStateParser
import app.lives.parser.SafeZoneParser
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.UserId
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parsers on a sample of each server shape, with and without the optional fields. */
@RunWith(RobolectricTestRunner::class)
class JsonParsersTest {
    @get:Rule val restart = AppRestart()


    /**
     * Builds a GeoJSON Point, which stores longitude before latitude: point(-3.7, 40.4) yields
     * latitude 40.4 and longitude -3.7, as the asserts below expect.
     */
    private fun point(lon: Double, lat: Double) = JSONObject("""{"type":"Point","coordinates":[$lon,$lat]}""")

    @Test
    fun peliasFeatureBecomesAPlaceAndNeedsAnIdAndAPoint() {
        val feature = JSONObject().put("geometry", point(-3.7, 40.4))
            .put("properties", JSONObject("""{"gid":"osm:venue:1","name":"Plaza","label":"Plaza, Madrid"}"""))
        val place = PlaceFeatureMapper(feature)!!
        assertEquals(listOf("osm:venue:1", "Plaza", "Plaza, Madrid"), listOf(place.id.value, place.name, place.address))
        assertEquals(40.4, place.location.latitude, 0.0)
        assertEquals(-3.7, place.location.longitude, 0.0)
        // Without a label the name is the address.
        feature.getJSONObject("properties").remove("label")
        assertEquals("Plaza", PlaceFeatureMapper(feature)!!.address)
        // A feature without geometry yields null rather than throwing.
        assertNull(PlaceFeatureMapper(JSONObject().put("properties", JSONObject().put("gid", "g"))))
    }

    @Test
    fun safeZoneReadsItsSettingsAndItsCentreRoundTrips() {
        // The centre is written with the entity's own GeoJSON encoder, so the parser must read
        // back exactly what that encoder produces.
        val zone = JSONObject().put("id", "z1").put("name", "Home").put("radius", 150)
            .put("owner", JSONObject().put("id", "u1"))
            .put("center", com.prinora.domain.entity.GeoPoint(40.4, -3.7).toGeoJson())
            .put("notificationSettings", JSONArray().put(JSONObject("""{"notifierId":"u2","notifyEntry":true,"notifyExit":false}""")))
        // The relationship id is not in the JSON; it comes from the parser's constructor argument,
        // as the next assertion shows.
        val parsed = SafeZoneParser("r1")(zone)!!
        assertEquals(listOf("z1", "r1", "u1", 150), listOf(parsed.safeZoneId.value, parsed.relationshipId.value, parsed.owner.value, parsed.radius.value))
        assertEquals(40.4, parsed.center.latitude, 0.0)
        // The pair is (entry notifiers, exit notifiers). u2 has notifyEntry true and notifyExit
        // false, so it lands only in the first set.
        assertEquals(setOf(UserId("u2")) to emptySet<UserId>(), parsed.getEntryExitNotificationSets())
        zone.remove("notificationSettings")
        // With no notificationSettings key the list is empty; the parse does not fail.
        assertEquals(emptyList<Any>(), SafeZoneParser("r1")(zone)!!.notificationSettings)
    }

    @Test
    fun userTakesItsPictureFromTheAvatarThumbnailWhenThereIsOne() {
        val user = JSONObject("""{"id":"u1","msisdn":"+34600","username":"Ana","avatar":{"thumbnails":[{"url":"https://img/a.jpg"}]}}""")
        // The picture is the URL of the first thumbnail, and it is null once the avatar is
        // removed.
        assertEquals("https://img/a.jpg", user.parseUser().picture)
        user.remove("avatar")
        assertNull(user.parseUser().picture)
    }

    @Test
    fun premiumStateKnowsThePlansAndCountsAnUnknownOneAsFree() {
        // Expiration 5000 and the subscription id come back wrapped in value types.
        val paid = PremiumStateParser(JSONObject("""{"type":"premium_3","expiration":5000,"subscriptionId":"sub"}"""))
        assertEquals(PremiumState.Kind.PREMIUM_3, paid.kind)
        assertEquals(5000L, paid.expiration!!.value)
        assertEquals("sub", paid.subscriptionApiId!!.value)
        // An unrecognised plan type falls back to freemium with no expiration and no subscription
        // id, rather than raising an error.
        val unknown = PremiumStateParser(JSONObject("""{"type":"premium_9"}"""))
        assertEquals(PremiumState(PremiumState.Kind.FREEMIUM, null, null), unknown)
    }

    @Test
    fun liveShareNeedsAnOwnerAndMayBeUnstopped() {
        // An empty status string and a missing stopped key are both accepted.
        val live = JSONObject("""{"id":"l1","status":"","started":1,"expired":2,"token":"t","owner":{"id":"u1","msisdn":"+34600","username":"Ana"},"members":[{"id":"u2"}]}""")
        val parsed = live.parseLiveRelationship()!!
        assertNull(parsed.stopped)
        assertEquals(listOf(UserId("u2")), parsed.members)
        // The display name is taken from the owner's username.
        assertEquals("Ana", parsed.displayName)
        // put returns the same object, so this parses the changed JSON, and the stopped value 7 is
        // read as a Long.
        assertEquals(7L, live.put("stopped", 7).parseLiveRelationship()!!.stopped)
        live.remove("owner")
        // Without an owner, the whole live share parses to null.
        assertNull(live.parseLiveRelationship())
    }
}
