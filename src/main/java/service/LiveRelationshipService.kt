/*
 * Live relationships are handled in two ways. One is a synchronous list reached through set, get,
 * clear, isLive and saveRelationship. The other is a set of id-based fetches and updates that
 * answer through ResultCallback. Several callback types are nullable, so a success may bring null
 * instead of a relationship or a score.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.RealtimeInfo

interface LiveRelationshipService {

    fun setLiveRelationships(allowed: List<LiveRelationship>)

    fun fetchTimestamp(id: String, callback: ResultCallback<Long>)

    fun fetchAll(callback: ResultCallback<List<LiveRelationship>>)

    fun fetchRelationship(id: String, callback: ResultCallback<LiveRelationship?>)

    fun updateDeviceStatus(relationshipId: String, status: DeviceStatus, callback: ResultCallback<Boolean>)

    fun isLive(id: String): Boolean

    /**
     * Unlike updateDeviceStatus, this takes a nullable callback, so callers that don't need the
     * Boolean outcome may pass null.
     */
    fun updateRealtimeInfo(relationshipId: String, updates: RealtimeInfo, callback: ResultCallback<Boolean>?)

    fun fetchRank(id: String, callback: ResultCallback<Int>)

    fun saveRelationship(updated: LiveRelationship)

    fun fetchScore(id: String, userId: String, callback: ResultCallback<Int?>)

    fun fetchCurrent(callback: ResultCallback<LiveRelationship?>)

    /**
     * Looks up by msisdn instead of by id, and a success may carry null.
     */
    fun fetchByMsisdn(msisdn: String, callback: ResultCallback<LiveRelationship?>)

    fun getLiveRelationships(): List<LiveRelationship>

    fun confirmLink(userId: String, relationshipId: String, callback: ResultCallback<Boolean>)

    fun deleteRelationship(id: String, callback: ResultCallback<Boolean>)

    fun clearLive()
}
