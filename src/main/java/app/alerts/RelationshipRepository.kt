/*
 * Implements the relationship service on top of two stores: the local DAOs for synchronous reads
 * and writes, and the GraphQL and plain API clients for asynchronous server calls. Most network
 * methods build one request object and hand the caller's callback straight to a client, so results
 * and errors pass through unchanged. refreshRelationship and fetchAlbum wrap the callback to
 * post-process the response first. After local changes such as clearing a meeting point or
 * deleting a relationship, an event object is registered on the EventBus under its class's simple
 * name. The class keeps no mutable state of its own beyond its injected collaborators.
 */
package app.alerts

import app.api.query.GetRelationshipIdsRequest
import app.api.query.MeetingPointDistanceRequest
import app.api.query.UpdateRelationshipDetailsRequest
import app.api.query.UpdateRelationshipRequest
import app.core.Tracker
import app.core2.EventBus
import app.core2.TimeFormatter
import app.data.dao.RecentlyAccessedFamiDao
import app.data.dao.RelationshipDao
import app.errors.ErrorCode
import app.graphql.ApiClient
import app.graphql.GraphQlNetworkClient
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.image.loader.ResultCallback
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.GetRelationshipAlbumQuery
import com.prinora.data.network.query.GetRelationshipQuery
import com.prinora.data.network.query.UpdateRelationshipStatusMutation
import com.prinora.data.network.query.UploadImageMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.DidDeleteLocalRelationship
import com.prinora.domain.MeetingPointUpdated
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.AlbumPictureJson
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.UserService
import java.io.File
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/**
 * The GraphQL client carries relationship queries and mutations, including multipart uploads,
 * while the API client carries only the route distance requests; dateHelper and tracker are passed
 * into several request constructors rather than used here directly.
 */
internal class RelationshipRepository(
    private val tracker: Tracker,
    private val graphQlClient: GraphQlNetworkClient,
    private val serverRequestSender: ApiClient,
    private val dateHelper: TimeFormatter,
    private val eventHelper: EventBus,
    private val relationshipDao: RelationshipDao,
    private val recentlyAccessedFamiDao: RecentlyAccessedFamiDao
) : RelationshipService {

  override fun updateLastSeen(relationshipId: String, lastSeen: Long) {
    relationshipDao.updateLastActivity(relationshipId, lastSeen)
  }

  override fun refreshRelationship(
    relationshipId: String,
    callback: ResultCallback<Relationship>
  ) {
    // The two nulls leave out both the location and the meeting point, so the server update
    // carries no meeting point.
    val request =
        UpdateRelationshipRequest(relationshipId, null, null, dateHelper, tracker)
    graphQlClient.sendRequest(request, object : ResultCallback<Relationship> {
      override fun onSuccess(response: Relationship) {
        // The server response is ignored; the result handed back is the locally stored copy, which
        // is then changed and saved.
        val relationship = findRelationship(relationshipId)
        if (relationship != null) {
          // The meeting point is cleared locally before saving, so the local copy matches the
          // update that was sent without one.
          relationship.meetingPoint = null
          saveRelationship(relationship)
          val register = MeetingPointUpdated(relationship)
          eventHelper.register(MeetingPointUpdated::class.java.simpleName, register)

          callback.onSuccess(relationship)
        } else {
          // Reached when the server call succeeded but no local row exists for the id, so the
          // caller still gets an error.
          callback.onError(WolaException(
              ErrorCode.NO_RELATIONSHIP_FOR_MEETING_POINT, RelationshipId(relationshipId).toString()
          ))
        }
      }

      override fun onError(exception: Throwable) {
        callback.onError(exception)
      }
    })
  }

  override fun setMeetingPoint(
    relationshipId: String,
    meetingPoint: MeetingPoint,
    callback: ResultCallback<Relationship>
  ) {
    val request = UpdateRelationshipRequest(
        relationshipId, meetingPoint.location, meetingPoint, dateHelper, tracker
    )
    graphQlClient.sendRequest(request, callback)
  }

  override fun fetchAlbum(
    relationshipId: String,
    userController: UserService,
    callback: ResultCallback<List<AlbumPicture>>
  ) {
    val request = GetRelationshipAlbumQuery(GetRelationshipAlbumQuery.Variables(RelationshipId(relationshipId)))

    graphQlClient.sendRequest(request, object : ResultCallback<List<AlbumPictureJson>> {
      override fun onSuccess(response: List<AlbumPictureJson>) {
        // Per-call lookup of owners, so each owner is resolved at most once per album even when
        // they own many pictures.
        val users = HashMap<UserId, User>()
        // Seeds the map with the current user, so their own pictures never trigger a lookup.
        userController.getUser()?.let { users[UserId(it.id)] = it }
        val albumPictures = response.map { picture ->
          val username = users[picture.ownerId]
          if (username != null) {
            AlbumPicture(picture, username)
          } else {
            // Falls back to the user service's lookup; a found user is stored under its own id.
            val fromCache = userController.getUserById(picture.ownerId.value)
            if (fromCache != null) {
              users[UserId(fromCache.id)] = fromCache
              AlbumPicture(picture, fromCache)
            } else {
              // No user is known for this owner, so a user with empty name fields is used and
              // cached. For example, three pictures by the same unknown owner cause one lookup and
              // share one such user.
              val noUsername = User(picture.ownerId.value, "", "")
              users[picture.ownerId] = noUsername
              AlbumPicture(picture, noUsername)
            }
          }
        }
        callback.onSuccess(albumPictures)
      }

      override fun onError(exception: Throwable) {
        callback.onError(exception)
      }
    })
  }

  override fun estimateTravelTime(
    userLocation: GeoPoint,
    meetingPointLocation: GeoPoint,
    callback: ResultCallback<Long>
  ) {
    // The user's position always comes first and the meeting point second; buildCoordinatesQuery
    // keeps this order in the query.
    val points = ArrayList<GeoPoint>()
    points.add(userLocation)
    points.add(meetingPointLocation)
    // Uses the driving route profile; calculateDistance below is identical except that it uses the
    // walking profile.
    val request = MeetingPointDistanceRequest(
        "route/v1/driving/", buildCoordinatesQuery(
        points
    )
    )
    serverRequestSender.sendRequest(request, callback)
  }

  override fun calculateDistance(
    userLocation: GeoPoint,
    meetingPointLocation: GeoPoint,
    callback: ResultCallback<Long>
  ) {
    val points = ArrayList<GeoPoint>()
    points.add(userLocation)
    points.add(meetingPointLocation)
    val request = MeetingPointDistanceRequest(
        "route/v1/walking/", buildCoordinatesQuery(
        points
    )
    )
    serverRequestSender.sendRequest(request, callback)
  }

  override fun uploadAlbumPicture(
    relationshipId: String,
    isProfilePicture: Boolean,
    file: File,
    resourceName: String,
    callback: ResultCallback<AlbumPicture>
  ) {

    // Reads the whole file into memory and labels it PNG whatever its real format; this local
    // shadows the file parameter.
    val file = GraphQlRequest.MultipartData("image", MediaFormat.PNG, file.readBytes())

    val request = UploadImageMutation(UploadImageMutation.Variables(
        relationshipId, isProfilePicture
    ), listOf(file))

    graphQlClient.sendMultipartRequest(request, callback)
  }

  override fun findRelationship(relationshipId: String): Relationship? {
    return relationshipDao.getRelationship(relationshipId)
  }

  override fun updateRelationship(
    relationshipId: String,
    membersToAdd: List<Msisdn>?,
    name: String?,
    groupImage: ByteArray?,
    enabled: Boolean?,
    description: String?,
    membersToRemove: List<Msisdn>?,
    callback: ResultCallback<Relationship>
  ) {
    // The image part gets an empty name, unlike the "avatar" part in inviteMembers.
    val image = if (groupImage != null) {
      GraphQlRequest.MultipartData("", MediaFormat.JPG, groupImage)
    } else {
      null
    }
    val request = UpdateRelationshipDetailsRequest(
        dateHelper, tracker, relationshipId, name, membersToAdd, enabled, membersToRemove,
        description, image
    )
    // Requests carrying an image go out as multipart
    if (groupImage != null) {
      graphQlClient.sendMultipartRequest(request, callback)
    } else {
      graphQlClient.sendRequest(request, callback)
    }
  }

  override fun fetchRelationshipById(
    relationshipId: String,
    callback: ResultCallback<Relationship>
  ) {
    val query = GetRelationshipQuery(
        GetRelationshipQuery.Variables(relationshipId), dateHelper, tracker
    )
    graphQlClient.sendRequest(query, callback)
  }

  override fun fetchRelationshipIds(callback: ResultCallback<List<RelationshipId>>) {
    graphQlClient.sendRequest(GetRelationshipIdsRequest(), callback)
  }

  override fun updateStatus(
    relationshipId: String,
    status: RelationshipMemberInterface.Status,
    callback: ResultCallback<Boolean>
  ) {
    graphQlClient.sendRequest(
        UpdateRelationshipStatusMutation(
            UpdateRelationshipStatusMutation.Variables(
                relationshipId, status.status
            )
        ), callback
    )
  }

  override fun inviteMembers(
    members: List<Msisdn>,
    relationshipType: Relationship.Type,
    name: String,
    groupImage: ByteArray?,
    callback: ResultCallback<Relationship>
  ) {

    // The mutation takes plain strings, so each Msisdn is unwrapped to its value.
    val stringMembers = ArrayList<String>()
    for (member in members) {
      stringMembers.add(member.value)
    }
    val variables = CreateRelationshipMutation.Variables(
        stringMembers,
        relationshipType.backendRepresentation,
        RelationshipExtraData(name)
    )

    // With an image the mutation goes out as multipart with one "avatar" part; without one, a
    // plain request is sent with an empty file list.
    if (groupImage != null) {

      val files = listOf(GraphQlRequest.MultipartData(
          "avatar", MediaFormat.JPG, groupImage
      ))

      graphQlClient.sendMultipartRequest(
          CreateRelationshipMutation(variables, dateHelper, tracker, files), callback
      )
    } else {
      graphQlClient.sendRequest(
          CreateRelationshipMutation(variables, dateHelper, tracker, emptyList()), callback
      )
    }
  }

  override fun getRelationshipIds(myUserId: String): List<RelationshipId> {

    // Reads the ids from the recently accessed table for this user and wraps each one in
    // RelationshipId.
    return recentlyAccessedFamiDao.getRelationshipIds(myUserId).map { RelationshipId(it) }
  }

  override fun saveRelationship(relationship: Relationship) {
    relationshipDao.saveRelationship(relationship)
  }

  /**
   * Counts the group relationships owned by the given user.
   */
  override fun getMemberCount(ownerId: String): Int {
    return relationshipDao.getRelationshipCount(ownerId)
  }

  override fun getRelationships(): List<Relationship> {
    // Calls a function on the DAO's companion, passing the injected instance, rather than calling
    // a member of the instance.
    return RelationshipDao.getGroupRelationships(relationshipDao)
  }

  override fun getAllRelationships(): List<Relationship> {
    return RelationshipDao.getAllRelationships(relationshipDao)
  }

  override fun filterRelationships(relationships: List<Relationship>): List<Relationship> {
    // Splits the input in one pass: group relationships whose name is non-null but empty are
    // returned, and everything else is written to the DAO.
    val relationshipsToUpdate = ArrayList<Relationship>(relationships.size)
    val relationshipsToDelete = ArrayList<Relationship>()

    for (relationship in relationships) {
      // A null name gives null here, which is not true, so groups without a name are kept rather
      // than returned.
      if (relationship.name?.isEmpty() == true && relationship.type === Relationship.Type.GROUP) {
        relationshipsToDelete.add(relationship)
      } else {
        relationshipsToUpdate.add(relationship)
      }
    }

    // Passes only the kept relationships to the DAO; the returned ones are not written here.
    RelationshipDao.replaceRelationships(relationshipDao, relationshipsToUpdate)

    return relationshipsToDelete
  }

  override fun getDisplayName(relationshipId: String): String? {
    val relationshipPartial = relationshipDao.findPartialById(relationshipId)
    // Returns null when no partial row matches the id.
    return relationshipPartial?.title
  }

  override fun renameRelationship(relationshipId: String, myUserId: String) {
    // Despite the method name, nothing is renamed; only the access time for this user is set to
    // the current clock.
    recentlyAccessedFamiDao.updateAccessedTime(
        relationshipId, myUserId, System.currentTimeMillis()
    )
  }

  override fun getRelationship(msisdn: String): Relationship? {
    return relationshipDao.getIndividualRelationship(msisdn)
  }

  override fun hasRelationship(relationshipId: String): Boolean {
    // Messages are deleted before the relationship row itself.
    relationshipDao.deleteAllMessagesInRelationship(relationshipId)
    // The result is true only if at least one row was deleted, so an unknown id returns false
    // after the message delete and the event still run.
    val relationship = relationshipDao.deleteById(relationshipId) > 0
    val register = DidDeleteLocalRelationship(relationshipId)
    // The event is registered whether or not a row was deleted.
    eventHelper.register(DidDeleteLocalRelationship::class.java.simpleName, register)
    return relationship
  }

  /**
   * Formats the points as "lon,lat" pairs joined by ';'. For example, (lat 52.52, lon 13.4) then
   * (lat 52.53, lon 13.41) gives "13.4,52.52;13.41,52.53". Needs at least one point, because the
   * last step removes a trailing separator.
   */
  fun buildCoordinatesQuery(coordinates: List<GeoPoint>): String {
    // Locale.US fixes '.' as the decimal mark. Coordinates stay below 1000 in magnitude, so no
    // grouping commas appear.
    val df = NumberFormat.getInstance(Locale.US)
    df.maximumFractionDigits = 6
    // CEILING rounds toward positive infinity at six digits: 13.1234561 becomes 13.123457, while
    // -13.1234569 becomes -13.123456.
    df.roundingMode = RoundingMode.CEILING
    // 40 characters per point is more than the longest pair, such as "-180.123456,-90.123456;" at
    // 23 characters.
    val query = StringBuilder(coordinates.size * 40)
    for (coordinate in coordinates) {
      query.append(df.format(coordinate.longitude)).append(',')
      query.append(df.format(coordinate.latitude)).append(';')
    }
    // Removes the ';' left after the last pair.
    query.deleteCharAt(query.length - 1)
    return query.toString()
  }
}
