/*
 * Runs CheckAppUpdateUseCase against preferences on the Robolectric application. The version code
 * given to check goes into the fake service's cacheSize, and every other member of the fake does
 * nothing or returns zero. The tests then read whether an update was reported and what appVersion
 * the preferences keep.
 */
package app.usecase

import org.junit.Rule
import com.prinora.fami.AppRestart
import app.db.migration.AppPreferences
import app.image.loader.ResultCallback
import com.prinora.domain.entity.AppVersions
import com.prinora.domain.entity.Country
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.AppDataService

/** The update check reads and raises the version the preferences keep across sessions. */
@RunWith(RobolectricTestRunner::class)
class CheckAppUpdateUseCaseTest {
    @get:Rule val restart = AppRestart()

    private class Installed(override val cacheSize: Int) : AppDataService {
        override fun fetchAppVersions(callback: ResultCallback<AppVersions>) = Unit
        override val lastSyncTime = 0L
        override fun fetchPolicy(type: String, callback: ResultCallback<String>) = Unit
        override fun clearCache() = Unit
        override fun fetchCountries(callback: ResultCallback<List<Country>>) = Unit
        override fun downloadFile(name: String, callback: ResultCallback<ByteArray>) = Unit
    }

    private val preferences = AppPreferences(RuntimeEnvironment.getApplication())

    /**
     * Collects the answers passed to runWithLambda. single() throws unless exactly one answer
     * arrived before runWithLambda returned.
     */
    private fun check(versionCode: Int) =
        mutableListOf<Boolean>().also { CheckAppUpdateUseCase(Installed(versionCode), preferences).runWithLambda(it::add) }.single()

    @Test
    fun anUpdateFromBeforeVersion18IsReportedOnceToAStoredUserAndSurvivesLogout() {
        preferences.userId = "u1"
        // The first check at 20 reports true and stores 20 as appVersion. The second check at the
        // same 20 therefore reports false.
        assertEquals(true, check(20))
        assertEquals(false, check(20))
        // appVersion must outlive clearSession, so after logout it still reads 20.
        preferences.clearSession()
        assertEquals(20, preferences.appVersion)
    }

    @Test
    fun withoutAStoredUserAnUpdateIsNotReported() {
        // No userId is set here, so nothing is reported, yet appVersion is still raised to 20.
        assertEquals(false, check(20))
        assertEquals(20, preferences.appVersion)
    }
}
