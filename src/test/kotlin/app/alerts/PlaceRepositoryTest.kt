/*
 * Runs a place search against a local stub server, reached through the geocoder.url system
 * property, and checks the parsed place names. The callback completes one future with either the
 * list or the error. A failure therefore shows as a failed cast or a mismatch instead of a hang,
 * and get waits at most ten seconds.
 */
package app.alerts

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.graphql.TestSession
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Place
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceRepositoryTest {
    @get:Rule val restart = AppRestart()

    /**
     * Started as each test instance is built; JUnit builds one instance per test, and tearDown
     * stops it.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        server.stop()
        // Cleared so that a later test in the same JVM does not reach a stopped server.
        System.clearProperty("geocoder.url")
    }

    @Test
    fun searchReachesTheGeocoderOfTheSettingAndParsesItsPlaces() {
        System.setProperty("geocoder.url", server.baseUrl)
        val session = TestSession()
        val places = CompletableFuture<Any>()
        PlaceRepository(session.apiClient(), session.preferences).searchPlaces(GeoPoint(40.4168, -3.7038), "Prado", object : ResultCallback<List<Place>> {
            override fun onError(exception: Throwable) { places.complete(exception) }
            override fun onSuccess(result: List<Place>) { places.complete(result) }
        })
        val found = places.get(10, TimeUnit.SECONDS)
        // If the future holds an exception, the cast to List fails and the test reports it.
        assertEquals(listOf("Museo del Prado"), (found as List<*>).map { (it as Place).name })
    }
}
