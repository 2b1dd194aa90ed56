/*
 * Relationships and their members. Synchronous reads return lists or nullable values, while
 * changes answer through ResultCallback, often with a Relationship. Ids appear both as String and
 * as RelationshipId. Members are given as Msisdn lists, and images travel as a ByteArray or a
 * File.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMemberInterface
import java.io.File

interface RelationshipService {

    fun filterRelationships(predicate: List<Relationship>): List<Relationship>

    fun hasRelationship(relationshipId: String): Boolean

    fun getRelationshipIds(userId: String): List<RelationshipId>

    fun getRelationships(): List<Relationship>

    /**
     * Both members and admins are List<Msisdn>, so swapping them still compiles. Named arguments
     * keep the order right; each null leaves its field unchanged.
     */
    fun updateRelationship(
        relationshipId: String,
        members: List<Msisdn>?,
        name: String?,
        groupImage: ByteArray?,
        wolaIsFami: Boolean?,
        owner: String?,
        admins: List<Msisdn>?,
        callback: ResultCallback<Relationship>,
    )

    fun updateStatus(
        relationshipId: String,
        status: RelationshipMemberInterface.Status,
        callback: ResultCallback<Boolean>,
    )

    /**
     * avatar may be null, and onComplete receives a Relationship on success.
     */
    fun inviteMembers(
        members: List<Msisdn>,
        radius: Relationship.Type,
        share: String,
        avatar: ByteArray?,
        onComplete: ResultCallback<Relationship>,
    )

    /**
     * calculateDistance and estimateTravelTime have the same GeoPoint-to-GeoPoint shape and both
     * answer with a Long, so check which one a caller uses.
     */
    fun calculateDistance(from: GeoPoint, to: GeoPoint, callback: ResultCallback<Long>)

    fun getRelationship(id: String): Relationship?

    fun fetchRelationshipById(id: String, callback: ResultCallback<Relationship>)

    fun updateLastSeen(relationshipId: String, timestamp: Long)

    /**
     * refreshRelationship and fetchRelationshipById share the same signature shape; both answer
     * with a Relationship.
     */
    fun refreshRelationship(relationshipId: String, callback: ResultCallback<Relationship>)

    fun setMeetingPoint(id: String, meetingPoint: MeetingPoint, callback: ResultCallback<Relationship>)

    /**
     * The second parameter is a UserService instance, so callers pass the service object itself.
     */
    fun fetchAlbum(relationshipId: String, excludeUserId: UserService, callback: ResultCallback<List<AlbumPicture>>)

    fun estimateTravelTime(from: GeoPoint, to: GeoPoint, callback: ResultCallback<Long>)

    fun getDisplayName(id: String): String?

    fun saveRelationship(relationship: Relationship)

    fun getMemberCount(id: String): Int

    fun renameRelationship(relationshipId: String, newName: String)

    fun getAllRelationships(): List<Relationship>

    /**
     * The Boolean and the File come before the fileName String, and success yields an
     * AlbumPicture.
     */
    fun uploadAlbumPicture(
        relationshipId: String,
        pictureUrl: Boolean,
        description: File,
        fileName: String,
        onComplete: ResultCallback<AlbumPicture>,
    )

    /**
     * Like getRelationship, this returns a nullable Relationship, so callers must handle null.
     */
    fun findRelationship(id: String): Relationship?

    fun fetchRelationshipIds(callback: ResultCallback<List<RelationshipId>>)
}
