package app.people

import android.content.Intent
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.domain.entity.PremiumState
import app.presenter.MapPresenter
import app.ui.screens.MapFragment
import app.ui.screens.PhotosView
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import app.ui.screens.PeopleView
import com.prinora.fami.AppRestart
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.FragmentsNavigatorImpl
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

/** A person I added opens from the people tab, on our map, only within my plan: the free plan shows the plan screen. */
@RunWith(RobolectricTestRunner::class)
class OpenRelationshipTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /** A tap on the row that the people search gives for a person I share a relationship with. */
    private fun tapPerson(home: HomeNavigatorImpl) {
        val people = home.supportFragmentManager.fragments.filterIsInstance<PeopleView>().single()
        val row = SearchItem(signedIn.family.id.value, "U600000002", type = Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY, relationship = signedIn.family)
        people.presenter.mSearchAppAdapter.onSearchClick(row)
    }

    @Test
    fun aPersonIOweOpensOnlyWithinMyPlan() {
        SignedIn(signedIn.server).logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()

        tapPerson(home)
        var plans: Intent? = null
        SignedIn.waitFor { shadowOf(home).nextStartedActivity?.also { plans = it } != null }
        assertEquals(FragmentsNavigatorImpl::class.java.name, plans!!.component!!.className)
        assertEquals(FragmentsNavigatorImpl.RootFragment.NO_PREMIUM_GREEN, plans!!.getSerializableExtra("arg_fragment"))

        signedIn.buy("play-1")
        // as the app does once the server accepts a purchase
        DependencyContainer.premiumManager.clearDelegates()
        SignedIn.waitFor { DependencyContainer.premiumManager.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }
        // within the plan our relationship's map opens
        tapPerson(home)
        var map: MapFragment? = null
        SignedIn.waitFor { home.supportFragmentManager.fragments.filterIsInstance<MapFragment>().firstOrNull()?.also { map = it }?.let { (it.presenter as MapPresenter).selectedRelationship } != null }
        assertEquals(PhotosView.HomeTab.USER_INTERACTIONS, map!!.viewType)
        assertEquals(signedIn.family.id, (map!!.presenter as MapPresenter).selectedRelationship!!.id)
    }
}
