package app.ui.screens

import android.widget.TextView
import app.dialog.MeetingPointDialog
import app.image.loader.ResultCallback
import app.presenter.MapPresenter
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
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
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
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
     * The meeting point screen shows the address of the place nearest to my position (the device's geocoder), with no error, and lists the places near my position; typing lists the geocoder's places with their
     * addresses, and the place tapped becomes the group's meeting point, shown by its name on the group's map and its travel times.
     */
    @Test
    fun nearbyAndSearchedPlacesShowTheirAddressesAndTheTappedOneIsSet() {
        val here = GeoPoint(40.4230, -3.6920)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.showMeetingPointView(signedIn.family.id.value, here, MeetingPoint(PlaceId("old"), ShortMeetingPointLabel("Old"), here))
        waitFor { home.supportFragmentManager.fragments.any { it is MeetingPointFragment && it.isResumed } }
        val screen = home.supportFragmentManager.fragments.first { it is MeetingPointFragment }.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.rvMeetingPoint)
        waitFor { list.adapter!!.itemCount > 0 }
        // the places file's nearest place to my position is the address "Calle de Alcalá 42"
        val current = screen.findViewById<TextView>(R.id.tvCurrentLocation)
        waitFor { current.text.toString() == "Calle de Alcalá, 42" || ShadowToast.getLatestToast() != null }
        assertNull(ShadowToast.getLatestToast())
        assertEquals("Calle de Alcalá, 42", current.text.toString())
        assertEquals("Museo del Prado", rows(list).first().first)

        // a query typed with its accent highlights the same letters in the place's name
        screen.findViewById<SearchBar>(R.id.sbSearch).mEtTextToSearch.setText("Estación")
        waitFor { rows(list).map { it.first } == listOf("Estación de Atocha") }
        val title = android.text.SpannableString(list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)
        val spans = title.getSpans(0, title.length, android.text.style.ForegroundColorSpan::class.java)
        assertEquals(listOf(0 to 8), spans.map { title.getSpanStart(it) to title.getSpanEnd(it) })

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
        // the relationship holds only the place's id: the marker's point is named by the place
        waitFor { presenter.meetingPointMarker?.meetingPoint?.name?.string == "Parque del Retiro" && presenter.meetingPointMarker?.marker != null }
        val at = presenter.googleMap!!.projection.toScreenLocation(presenter.meetingPointMarker!!.marker!!.position)
        presenter.googleMap!!.clickAt(at.x.toFloat(), at.y.toFloat(), 5f)
        waitFor { ShadowDialog.getLatestDialog() is MeetingPointDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Parque del Retiro", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAddressMeetingPoint).text.toString())
    }
}
