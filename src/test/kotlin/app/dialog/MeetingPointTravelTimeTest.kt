/*
 * Shows a MeetingPointDialog over a bare AppCompatActivity and checks that each member's row gets
 * walking and driving times, asked of the router at the StubServer address. Rows are read by
 * measuring and laying out the list by hand so that view holders exist. The main looper is idled
 * so that answers posted to it get bound. The second test checks that a member without a location
 * does not stop the times of the members after them.
 */
package app.dialog

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.stub.server.StubServer
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.domain.entity.User
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeetingPointTravelTimeTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            // Started once for the whole class and never stopped; every SERVER_SETTINGS property
            // points at it.
            val server = StubServer().start()
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    private val point = MeetingPoint(PlaceId("p1"), ShortMeetingPointLabel("Prado"), GeoPoint(40.4138, -3.6921))
    /**
     * The only member with a location; the other member in the second test has none.
     */
    private val ana = User("u1", "+34600000001", "Ana").apply { realtimeInfo = RealtimeInfo(location = GeoPoint(40.4168, -3.7038)) }

    private fun showDialog(members: List<User>): MeetingPointDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply { setTheme(R.style.AppTheme) }
        // No safe zone is passed, and both actions do nothing, since the tests only read the rows.
        return MeetingPointDialog(activity, point, null, members, object : MeetingPointDialog.MeetingPointActions {
            override fun onGetDirections(meetingPoint: MeetingPoint?, safeZone: SafeZone?) {}
            override fun onEditMeetingPoint(meetingPoint: MeetingPoint?, safeZone: SafeZone?) {}
        }).apply { show() }
    }

    /** The row at [position] once its driving time shows, or as it stands after 10 s. */
    private fun timedRow(dialog: MeetingPointDialog, position: Int): RecyclerView.ViewHolder {
        var row: RecyclerView.ViewHolder? = null
        // Up to 100 rounds with a 100 ms sleep each, about 10 s in all; each round idles the main
        // looper and lays the list out again so newly bound text is visible.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = dialog.findViewById<RecyclerView>(R.id.rvUserList)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            row = list.findViewHolderForAdapterPosition(position)
            // The driving time is awaited because it is asked for after the walking time.
            if (row != null && row.itemView.findViewById<TextView>(R.id.tvDrivingMeetingPoint).text.isNotEmpty()) break
            Thread.sleep(100)
        }
        // If the row never gets a driving time it is returned as it stands, and a row that was
        // never bound fails here.
        return row!!
    }

    /** The dialog asks the router of the setting for each member's walking then driving time, and shows both on the member's row. */
    @Test
    fun eachMembersWalkingAndDrivingTimesAreShown() {
        val dialog = showDialog(listOf(ana))
        // the answers reach the rows through the main thread: while it is busy, the row stays empty
        Thread.sleep(2000)
        // Laid out without idling the looper, so the row shows only what was bound before the
        // answers were posted.
        val busy = dialog.findViewById<RecyclerView>(R.id.rvUserList)!!.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        assertEquals("", busy.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvWalkingMeetingPoint).text.toString())
        val row = timedRow(dialog, 0)
        assertEquals("Prado", dialog.findViewById<TextView>(R.id.tvAddressMeetingPoint)!!.text.toString())
        assertEquals("Ana", row.itemView.findViewById<TextView>(R.id.tvNameMeetingPoint).text.toString())
        assertNotEquals("", row.itemView.findViewById<TextView>(R.id.tvWalkingMeetingPoint).text.toString())
        assertNotEquals("", row.itemView.findViewById<TextView>(R.id.tvDrivingMeetingPoint).text.toString())
    }

    /** A member with no known position gets no times, and the members after them still get theirs. */
    @Test
    fun aMemberWithNoPositionDoesNotStopTheNextMembersTimes() {
        val dialog = showDialog(listOf(User("u2", "+34600000002", "Bea"), ana))
        assertNotEquals("", timedRow(dialog, 1).itemView.findViewById<TextView>(R.id.tvDrivingMeetingPoint).text.toString())
    }
}
