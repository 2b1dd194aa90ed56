/*
 * Drives the people tab of the home activity against accounts on the test server. The first test
 * adds Bea by number through the create-relationship use case, loads relationships, types "Be",
 * and binds each result row by hand to read its texts. The second has Bea create a relationship
 * with Ana and a timed request from her own session, then gives Ana a three-number address book,
 * syncs it and loads relationships. It checks that the adapter's items list Bea, Cid and Lola once
 * each, with Bea's row as the relationship with its accept button visible, and again after
 * searching "Be".
 */
package app.people

import android.content.Intent
import android.Manifest
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.album.photos.SearchAdapter
import app.api.query.CreateWolaRequest
import app.graphql.TestSession
import app.usecase.emptyRequestValues
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The people tab: a person added by number is found by name; each relationship and each contact shows once. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    /**
     * Depth first in child order; an EditText is a TextView too, so a typed query would be
     * collected.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun shown(adapter: RecyclerView.Adapter<*>, position: Int, list: RecyclerView): View {
        // The cast is unchecked, but holders come from the same adapter they are bound with, so
        // the types match.
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = rows.onCreateViewHolder(list, rows.getItemViewType(position))
        rows.onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun aPersonAddedByNumberIsFoundByNameOnThePeopleTab() {
        signedIn.signUp("600000002", "Bea")
        signedIn.signUp("600000001", "Ana")
        signedIn.logIn("600000001")
        // Holds either the result or the error, so waitFor stops on both and the assertion message
        // shows which one came.
        var added: Any? = null
        val callback = object : ResultCallback<Relationship> {
            override fun onSuccess(response: Relationship) { added = response }
            override fun onError(exception: Throwable) { added = exception }
        }
        // Ana, who is logged in, adds Bea's number in its +34 form.
        DependencyContainer.createRelationshipUseCase().createRelationship(listOf(Msisdn("+34600000002")), Relationship.Type.INDIVIDUAL, callback = callback)
        SignedIn.waitFor { added != null }
        assertTrue("$added", added is Relationship)
        // the password screen loads the relationships before home opens
        var loaded = false
        // The callback only sets the flag, whether the load succeeded or not.
        DependencyContainer.getAllRemoteRelationshipsUseCase().execute(app.usecase.emptyRequestValues) { loaded = true }
        SignedIn.waitFor { loaded }

        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        // A wait that never holds runs all 100 rounds, letting the tab's loads finish before
        // typing.
        SignedIn.waitFor { false }
        home.findViewById<EditText>(R.id.etTextToSearch).setText("Be")
        val results = home.findViewById<RecyclerView>(R.id.rvResultList)
        // The adapter can be null until the list gets one; the elvis operator counts that as zero
        // items.
        SignedIn.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        // each row as the list binds it
        val rows = results.adapter!!.let { adapter ->
            (0 until adapter.itemCount).flatMap { texts(shown(adapter, it, results)) }
        }
        assertTrue("$rows", rows.contains("Bea"))
    }

    /** The address book: Bea and Cid have accounts, Lola has none. */
    class AddressBook : android.content.ContentProvider() {
        /**
         * The numbers are written with spaces; Lola's matches none of the accounts signed up in
         * the test.
         */
        private val people = listOf("600 00 00 02" to "Bea", "600 00 00 03" to "Cid", "699 888 777" to "Lola")
        override fun onCreate() = true
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            android.database.MatrixCursor(projection).apply {
                // CONTACT_ID is the row index as a string, so the three rows get "0", "1" and "2".
                people.forEachIndexed { i, (number, name) -> addRow(projection!!.map { when (it) {
                    Phone.NUMBER -> number; Phone.DISPLAY_NAME -> name; Phone.CONTACT_ID -> "$i"; Phone.TYPE -> Phone.TYPE_MOBILE; else -> null
                } }) }
            }
        override fun getType(uri: android.net.Uri): String? = null
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun theTabListsEachRelationshipOnceWithItsPendingRequestAndEachContactOnce() {
        val bea = signedIn.signUp("600000002", "Bea")
        signedIn.signUp("600000003", "Cid")
        signedIn.signUp("600000001", "Ana")
        // Bea adds Ana and asks to see her for an hour, on her phone
        val beaPhone = TestSession().apply { token = bea.token; refreshToken = bea.refreshToken }
        // The cast fails the test unless the server answers with a Relationship.
        val ours = beaPhone.send(signedIn.server.baseUrl, CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000001"), "individual", RelationshipExtraData()),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        beaPhone.send(signedIn.server.baseUrl, CreateWolaRequest(ours.id.value, "01:00:00"))
        signedIn.logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        // Granted and provided before the sync, so the sync use case can read the book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        // the login syncs the address book and loads the relationships
        var synced = false
        // The flag is set on completion whatever the outcome; the assertions below check the
        // result.
        DependencyContainer.syncAgendaContactsUseCase().runWithCallback { synced = true }
        SignedIn.waitFor { synced }
        var loaded = false
        DependencyContainer.getAllRemoteRelationshipsUseCase().execute(emptyRequestValues) { loaded = true }
        SignedIn.waitFor { loaded }

        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rvResultList)
        // More than one item, because a single row can show before the rest arrive.
        SignedIn.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        // Reads the adapter's items rather than views, so rows that aren't laid out still count.
        val rows = (list.adapter as SearchAdapter).results.items
        // Bea once, as our relationship with her request waiting for me; Cid and Lola once each
        assertEquals(listOf("Bea", "Cid", "Lola"), rows.map { it.title }.sorted())
        val beaRow = rows.single { it.title == "Bea" }
        assertEquals(ours.id, beaRow.relationship!!.id)
        // Binds Bea's row at its own index to check the accept button shown for a request waiting
        // on Ana.
        assertEquals(View.VISIBLE, shown(list.adapter!!, rows.indexOf(beaRow), list).findViewById<View>(R.id.btnAccept).visibility)
        // a search for part of her name finds her as our relationship too
        home.findViewById<EditText>(R.id.etTextToSearch).setText("Be")
        SignedIn.waitFor { (list.adapter as SearchAdapter).results.items.any { it.title == "Bea" && it.relationship?.id == ours.id } }
        // Mapping every Bea row to its relationship id and comparing with a one-element list
        // proves there is exactly one Bea row and that it is the relationship.
        assertEquals(listOf(ours.id), (list.adapter as SearchAdapter).results.items.filter { it.title == "Bea" }.map { it.relationship?.id })
    }
}
