package app.people

import android.content.Intent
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

/** The people tab: a person added by number is found by name. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun shown(adapter: RecyclerView.Adapter<*>, position: Int, list: RecyclerView): View {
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
        var added: Any? = null
        val callback = object : ResultCallback<Relationship> {
            override fun onSuccess(response: Relationship) { added = response }
            override fun onError(exception: Throwable) { added = exception }
        }
        DependencyContainer.createRelationshipUseCase().createRelationship(listOf(Msisdn("+34600000002")), Relationship.Type.INDIVIDUAL, callback = callback)
        SignedIn.waitFor { added != null }
        assertTrue("$added", added is Relationship)
        // the password screen loads the relationships before home opens
        var loaded = false
        DependencyContainer.getAllRemoteRelationshipsUseCase().execute(app.usecase.emptyRequestValues) { loaded = true }
        SignedIn.waitFor { loaded }

        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        SignedIn.waitFor { false }
        home.findViewById<EditText>(R.id.etTextToSearch).setText("Be")
        val results = home.findViewById<RecyclerView>(R.id.rvResultList)
        SignedIn.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        // each row as the list binds it
        val rows = results.adapter!!.let { adapter ->
            (0 until adapter.itemCount).flatMap { texts(shown(adapter, it, results)) }
        }
        assertTrue("$rows", rows.contains("Bea"))
    }
}
