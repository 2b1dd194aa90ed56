/*
 * Sets up a group through direct GraphQL calls from a TestSession, then registers a new user
 * through the app's screens. A first account is verified, signed up and logged in, and it creates
 * a group that lists a number with no account yet. That number is then registered through the
 * screens and leaves the group from the group's detail screen. The check is made on the server,
 * where the new account's membership must have the status "deleted".
 */
package com.prinora.maps.login

import android.view.View
import app.analytics.DependencyContainer
import app.graphql.TestSession
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.GroupNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A sign-up through the screens fetches the groups the new account is already in; a class of its own, as the app stays signed in for its JVM. */
@RunWith(RobolectricTestRunner::class)
class SignUpGroupsTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = LoginDriver.startServer()
    }

    /** Bea puts Carl's number in a group before he signs up; once signed up, he leaves it from the group's screen. */
    @Test
    fun aNewAccountLeavesAGroupItWasAddedToBeforeSigningUp() {
        val url = LoginDriver.server.baseUrl
        val bea = TestSession()
        val phone = Phone("600000002", "ES")
        bea.send(url, SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone)))
        // The code is read straight from the server; !! fails if none was sent.
        bea.send(url, CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, LoginDriver.server.verificationCode("ES", "600000002")!!)))
        // Sign-up is sent as a multipart request.
        bea.send(url, SignupMutation(SignupMutation.Variables(phone, "secret1", "Bea", "bea@example.org"), emptyList()), multipart = true)
        (bea.send(url, TokenAuthMutation(TokenAuthMutation.Variables(phone, "secret1"))) as MyUser).let { bea.token = it.token; bea.refreshToken = it.refreshToken }
        // The group lists +34600000003, the number registered through the screens below, and is
        // named "Team".
        val team = bea.send(url, CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000003"), "group", RelationshipExtraData("Team")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        // The session's tokens are cleared once the group exists.
        bea.token = null; bea.refreshToken = null
        // The server settings are set again to this server's URL before the app's screens run.
        AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, url) }

        // register returns the intent that opens home, and home is built from it.
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, LoginDriver.register("600000003", "secret1", "Carl", "carl@example.org")).setup().get()
        // Opens the detail of the group from the creation reply; the started intent is read right
        // after without waiting.
        home.startGroupDetail(team)
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The exit button is waited for until it is visible before it is clicked.
        LoginDriver.waitFor { group.findViewById<View>(R.id.btnExitGroup).takeIf { it.visibility == View.VISIBLE } }.performClick()
        // takeIf turns false into null, so waitFor keeps polling until the group screen finishes.
        LoginDriver.waitFor { group.isFinishing.takeIf { it } }
        val carl = LoginDriver.server.accounts.values.single { it.msisdn == "+34600000003" }
        // The member is looked up by the new account's id; !! fails if the group or that member is
        // missing on the server.
        assertEquals("deleted", LoginDriver.server.relationships[team.id.value]!!.member(carl.id)!!.status)
    }
}
