package app.people

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.ui.screens.views
import app.ui.screens.waitFor
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import app.stub.messaging.MessagingHost
import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The people tab shows a group's unread chat messages on its row (a row in sight once crashed marking it seen). */
@RunWith(RobolectricTestRunner::class)
class UnreadBadgeTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = false)

    @Test
    fun aMessageBeaWritesInTheGroupShowsAsUnreadOnItsRow() {
        val group = family.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000002"), "group", RelationshipExtraData("Family")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        family.keep(group)
        family.logIn()
        // home, on the map, registers this device's push token
        Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup()
        waitFor { family.server.devices.values.any { it.token == MessagingHost.token(RuntimeEnvironment.getApplication()) } }
        // Bea writes in the group's chat from her phone: her message comes by push and is stored unread
        val firestore = FirebaseFirestore.getInstance()
        firestore.runTransaction { it.set(firestore.collection("relationships/${group.id.value}/messages").document(),
            mapOf("type" to "TEXT", "message" to "Hola", "clientCreated" to Timestamp.now(), "sender" to "+34600000002")) }
        waitFor { CompletableFuture.supplyAsync { DependencyContainer.chatController().getUnreadChats() }.get().isNotEmpty() }

        val app = RuntimeEnvironment.getApplication()
        // the people tab lists people and groups once the address book may be read
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rvResultList)
        val row = { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
            views(list).filterIsInstance<TextView>().firstOrNull { it.text.toString() == "Family" }?.parent?.parent as? View }
        // the group's row, once the list is laid out and Bea's message counted
        waitFor { row()?.findViewById<TextView>(R.id.tvNotifications)?.visibility == View.VISIBLE }
        assertEquals("1", row()!!.findViewById<TextView>(R.id.tvNotifications).text.toString())
    }
}
