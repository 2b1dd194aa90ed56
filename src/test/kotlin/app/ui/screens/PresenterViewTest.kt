package app.ui.screens

import app.stub.server.StubServer
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.navigator.SignedInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen's presenter and its view, joined by BaseLayoutFragment and BasePresenter as the home screen opens them. */
@RunWith(RobolectricTestRunner::class)
class PresenterViewTest {
    @get:Rule val restart = AppRestart()

    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }

    @After
    fun tearDown() = server.stop()

    /** The change-name screen shows the stored name and closes on the server's answer; an answer after the user left it touches nothing. */
    @Test
    fun answersReachTheAttachedViewAndNotOneThatIsGone() {
        SignedInUser.signUp(server, name = "Ana")
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        fun shown() = home.supportFragmentManager.findFragmentById(R.id.fl_container)
        fun rename(to: String) = (shown() as ChangeNameView).run { mEtName.setText(to); mBtnNameAccept.performClick() }
        fun savedName() = server.accounts.values.single().username

        home.showChangeName()
        waitFor { (shown() as? ChangeNameView)?.getName() == "Ana" }
        rename("Bea")
        waitFor { shown() !is ChangeNameView }
        assertEquals("Bea", savedName())

        home.showChangeName()
        waitFor { (shown() as? ChangeNameView)?.view != null }
        rename("Eva")
        // the user goes back before the answer, then opens About
        home.supportFragmentManager.popBackStackImmediate()
        home.showAbout()
        waitFor { savedName() == "Eva" && shown() is AboutViewImpl }
        repeat(5) { waitFor { true } }
        assertTrue(shown() is AboutViewImpl)
    }
}
