/*
 * Saves three searches through SaveLastSearchUseCase and reads them back through
 * GetMyLatestSearchesUseCase. Two searches are for the family's relationship, at times 1000 and
 * 2000, and one has no relationship, at time 3000. Only the newer text of the family's pair,
 * "ana", may remain.
 */
package app.usecase

import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SaveLastSearchUseCaseTest {
    @get:Rule val restart = AppRestart()

    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /**
     * Builds a SearchItem whose id is the relationship's id value, or null when no relationship is
     * given. Name, type and timestamp are fixed by the caller's arguments.
     */
    private fun save(relationship: Relationship?, text: String, time: Long) = signedIn.answer<Unit> {
        DependencyContainer.wireModel(SaveLastSearchUseCase(DependencyContainer.createSearchService())).executeUseCase(SaveLastSearchUseCase.SaveLastSearchRequest(
            SearchItem(relationship?.id?.value, "Ana", type = Type.RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY, searchText = SearchText(text),
                relationship = relationship, lastTimeSearchInteract = time)), it)
    }

    /** A relationship searched again keeps one entry, with the newest text; one whose relationship the app doesn't keep is dropped. */
    @Test
    fun recentSearchesKeepTheNewestOfEachRelationship() {
        save(signedIn.family, "an", 1000)
        save(signedIn.family, "ana", 2000)
        // This item has a null id and no relationship. It is expected to be dropped even though
        // 3000 is the newest time.
        save(null, "old", 3000)
        val latest = signedIn.answer<Any?> {
            DependencyContainer.wireModel(GetMyLatestSearchesUseCase(DependencyContainer.createSearchService())).executeUseCase(emptyRequestValues, it)
        } as List<*>
        // Only searchText.original is compared, so the order and the other fields of the kept
        // entry are not checked.
        assertEquals(listOf("ana"), latest.map { (it as SearchItem).searchText.original })
    }
}
