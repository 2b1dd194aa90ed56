package app.people

import android.app.Activity
import android.content.Intent
import android.view.View
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.db.migration.AppPreferences
import app.ui.screens.waitFor
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.GroupNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A member leaves a group from its screen: the server marks them gone and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class LeaveGroupTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = false)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aMemberLeavesAGroupFromItsScreen() {
        // Bea makes a group with me in it on her phone
        val bea = family.send(TokenAuthMutation(TokenAuthMutation.Variables(Phone("600000002", "ES"), "secret1"))) as MyUser
        AppPreferences(app).apply { setSessionToken(bea.token); setRefreshToken(bea.refreshToken) }
        val made = family.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000001"), "group", RelationshipExtraData("Team")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        family.logIn()
        val team = family.send(GetRelationshipQuery(GetRelationshipQuery.Variables(made.id.value), DependencyContainer.timeFormatter(), DependencyContainer.tracker)) as Relationship
        family.keep(team)

        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        home.startGroupDetail(team)
        var toGroup: Intent? = null
        waitFor { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == GroupNavigatorImpl::class.java.name }?.also { toGroup = it } != null }
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java, toGroup).setup().get()
        waitFor { group.findViewById<View>(R.id.btnExitGroup)?.visibility == View.VISIBLE }
        group.findViewById<View>(R.id.btnExitGroup).performClick()
        waitFor { group.isFinishing }

        assertEquals("deleted", family.server.relationships[made.id.value]!!.member(family.me.id!!)!!.status)
        assertEquals(Activity.RESULT_OK, shadowOf(group).resultCode)
    }
}
