package app.ui.screens

import android.location.Address
import android.location.Geocoder
import android.widget.TextView
import app.dialog.MeetingPointDialog
import app.image.loader.ResultCallback
import app.presenter.MapPresenter
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
import app.billing.SignedInFamily
import app.analytics.DependencyContainer
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.SearchBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's geocoder, answering the addresses a test gives it. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

    companion object { var addresses = listOf<Address>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class MeetingPointScreenTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    private fun rows(list: RecyclerView): List<Pair<String, String>> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tvTitle).text.toString() to it.findViewById<TextView>(R.id.tvSubtitle).text.toString()
        }
    }

    /**
     * The meeting point screen shows the street of my position and lists the places near my position; typing lists the geocoder's places with their
     * addresses, and the place tapped becomes the group's meeting point.
     */
    @Test
    fun nearbyAndSearchedPlacesShowTheirAddressesAndTheTappedOneIsSet() {
        val here = GeoPoint(40.4140, -3.6925)
        DeviceGeocoder.addresses = listOf(Address(Locale("es", "ES")).apply { thoroughfare = "Calle de Alcalá"; featureName = "12" })
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.showMeetingPointView(signedIn.family.id.value, here, MeetingPoint(PlaceId("old"), ShortMeetingPointLabel("Old"), here))
        waitFor { home.supportFragmentManager.fragments.any { it is MeetingPointFragment && it.isResumed } }
        val screen = home.supportFragmentManager.fragments.first { it is MeetingPointFragment }.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.rvMeetingPoint)
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals("Calle de Alcalá, 12", screen.findViewById<TextView>(R.id.tvCurrentLocation).text.toString())
        assertEquals("Museo del Prado", rows(list).first().first)

        screen.findViewById<SearchBar>(R.id.sbSearch).mEtTextToSearch.setText("Retiro")
        waitFor { rows(list).map { it.first } == listOf("Parque del Retiro") }
        assertEquals("Parque del Retiro, Plaza de la Independencia 7, Madrid, Spain", rows(list).single().second)

        list.getChildAt(0).performClick()
        val stored = { signedIn.send(GetRelationshipQuery(GetRelationshipQuery.Variables(signedIn.family.id.value),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship }
        waitFor { stored().meetingPoint != null }
        assertEquals(listOf(40.41527, -3.68446), stored().meetingPoint!!.location.let { listOf(it.latitude, it.longitude) })

        // the saved point keeps its place: opened again, the screen shows the place's name and address
        home.showMeetingPointView(signedIn.family.id.value, here, stored().meetingPoint!!)
        val text = { id: Int -> home.supportFragmentManager.fragments.last { it is MeetingPointFragment }.requireView().findViewById<TextView>(id).text.toString() }
        waitFor { text(R.id.tvNameMeetingPoint) == "Parque del Retiro" }
        assertEquals("Parque del Retiro", text(R.id.tvNameMeetingPoint))
        assertTrue(text(R.id.tvAddressMeetingPoint).contains("Plaza de la Independencia 7"))

        // the relationship's map shows the point, whose marker opens the travel times to it
        signedIn.keep(stored())
        home.showMapForRelationship(signedIn.family.id.value, object : ResultCallback<Unit> {
            override fun onSuccess(value: Unit) {}
            override fun onError(exception: Throwable) = throw exception
        }, null, null)
        val presenter = home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single().presenter as MapPresenter
        waitFor { presenter.meetingPointMarker?.marker != null }
        val at = presenter.googleMap!!.projection.toScreenLocation(presenter.meetingPointMarker!!.marker!!.position)
        presenter.googleMap!!.clickAt(at.x.toFloat(), at.y.toFloat(), 5f)
        waitFor { ShadowDialog.getLatestDialog() is MeetingPointDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
