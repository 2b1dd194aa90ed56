/*
 * App-wide reference data: two read-only properties plus four fetches whose results come through
 * typed ResultCallback arguments, such as policy text as a String and file contents as a
 * ByteArray.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.AppVersions
import com.prinora.domain.entity.Country

interface AppDataService {

    val lastSyncTime: Long

    fun fetchPolicy(type: String, callback: ResultCallback<String>)

    fun clearCache()

    fun fetchAppVersions(callback: ResultCallback<AppVersions>)

    val cacheSize: Int

    fun fetchCountries(callback: ResultCallback<List<Country>>)

    fun downloadFile(name: String, callback: ResultCallback<ByteArray>)
}
