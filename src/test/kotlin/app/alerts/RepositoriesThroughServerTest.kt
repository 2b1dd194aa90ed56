/*
 * Reads a user and a relationship through the app's services from the stub server behind a
 * signed-in, unpaid family, and checks fields parsed from each. The cast to the entity type fails
 * the test if anything else comes back from answer.
 */
package app.alerts

import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user and relationship repositories' server reads, parsed into the app's entities (the other services have their jobs' tests). */
@RunWith(RobolectricTestRunner::class)
class RepositoriesThroughServerTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    @Test
    fun aUserAndARelationshipAreReadFromTheServer() {
        // For the number +34600000002, the stub's user is expected to have the username
        // U600000002.
        val other = signedIn.answer<User> { DependencyContainer.userService.fetchUser("+34600000002", it) } as User
        assertEquals(listOf("U600000002", "+34600000002"), listOf(other.username, other.msisdn))

        val family = signedIn.answer<Relationship> { DependencyContainer.relationshipService.fetchRelationshipById(signedIn.family.id.value, it) } as Relationship
        assertEquals(Relationship.Type.INDIVIDUAL, family.type)
        // Compared as sets, so the server's member order does not matter; the family must hold
        // exactly the signed-in user and the other.
        assertEquals(setOf(signedIn.me.id, other.id), family.mMemberList.map { it.user.id }.toSet())
    }
}
