package app.people

import android.content.Intent
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import app.ui.screens.PeopleView
import com.prinora.fami.AppRestart
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.FragmentsNavigatorImpl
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

/** A person I added opens from the people tab only within my plan: the free plan shows the plan screen. */
@RunWith(RobolectricTestRunner::class)
class OpenRelationshipTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /** A tap on the row that the people search gives for a person I share a relationship with. */
    private fun tapPerson(home: HomeNavigatorImpl): Intent {
        val people = home.supportFragmentManager.fragments.filterIsInstance<PeopleView>().single()
        val row = SearchItem(signedIn.family.id.value, "U600000002", type = Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY, relationship = signedIn.family)
        people.presenter.mSearchAppAdapter.onSearchClick(row)
        var started: Intent? = null
        SignedIn.waitFor { shadowOf(home).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun aPersonIOweOpensOnlyWithinMyPlan() {
        SignedIn(signedIn.server).logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()

        val plans = tapPerson(home)
        assertEquals(FragmentsNavigatorImpl::class.java.name, plans.component!!.className)
        assertEquals(FragmentsNavigatorImpl.RootFragment.NO_PREMIUM_GREEN, plans.getSerializableExtra("arg_fragment"))

        signedIn.buy("play-1")
        // as the app does once the server accepts a purchase
        DependencyContainer.premiumManager.clearDelegates()
        SignedIn.waitFor { DependencyContainer.premiumManager.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }
        val opened = tapPerson(home)
        assertEquals(GroupNavigatorImpl::class.java.name, opened.component!!.className)
        assertEquals(signedIn.family.id, (opened.getSerializableExtra("relationship") as Relationship).id)
    }
}
