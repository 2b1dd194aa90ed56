/*
 * Turns one relationship object from the API into a Relationship, with its members, safe zones,
 * meeting point and optional Wola. Required fields are read with get calls that throw; optional
 * ones are read with opt calls that fall back to null or to empty collections. Time texts pass
 * through dateHelper, and most of them become null when they do not parse. Enum fields are matched
 * against their backend text, and parseWola builds the nested Wola part with the same helpers.
 */
package app.util

import app.core.Tracker
import app.core2.TimeFormatter
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.PendingTimeRequest
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import org.json.JSONObject
import java.text.ParseException

/**
 * Java-facing form that forwards to the extension below.
 */
@JvmName("parseRelationshipFrom")
fun parseRelationship(json: JSONObject, tracker: Tracker, dateHelper: TimeFormatter): Relationship =
    json.parseRelationship(tracker, dateHelper)

/**
 * A relationship as the API returns it: times are ISO-8601 text read through dateHelper, the
 * viewer's own membership status is "status", and the meeting point is a GeoJSON point with its
 * place id in "googlePlaceId". A missing id, type, status or owner throws JSONException.
 */
@Suppress("UNUSED_PARAMETER")
fun JSONObject.parseRelationship(tracker: Tracker, dateHelper: TimeFormatter): Relationship {
    val id = RelationshipId(getString("id"))
    // An unknown type text makes first throw NoSuchElementException, so the whole parse fails.
    val type = getString("type").let { text -> Relationship.Type.values().first { it.backendRepresentation == text } }
    // The name also reaches the Wola, but only for a GROUP relationship.
    val name = optStringOrNull("name")
    // members is required; safezones and admins default to empty, and owner and meetingPoint
    // default to null.
    return Relationship(
        id = id,
        type = type,
        wola = optJSONObject("wola")?.parseWola(dateHelper, name.takeIf { type == Relationship.Type.GROUP }),
        name = name,
        haveActivity = optBoolean("haveActivity"),
        lastActivity = optStringOrNull("lastActivity")?.let(dateHelper::parseOrNull),
        mMemberList = getJSONArray("members").asJsonObjects().map {
            // Each member carries the relationship id, and its status must match a known value, as
            // memberStatus requires.
            RelationshipMember(id, it.getJSONObject("user").parseUser(), memberStatus(it.getString("status")))
        }.toList(),
        lastPhotoThumbnailUrl = optJSONObject("lastPhoto")?.optJSONObject("image")?.thumbnailUrl(),
        meetingPoint = optJSONObject("meetingPoint")?.let {
            // The point comes from the meetingPoint object, while the id and the label both take
            // googlePlaceId from the relationship object itself, which is an empty string when
            // absent.
            MeetingPoint(PlaceId(optString("googlePlaceId")), ShortMeetingPointLabel(optString("googlePlaceId")), it.parseGeoPoint())
        },
        groupPhoto = optJSONObject("avatar")?.thumbnailUrl(),
        safeZones = optJSONArray("safezones")?.asJsonObjects()?.map { it.parseSafeZone(id.value) }?.toList() ?: emptyList(),
        status = memberStatus(getString("status")),
        famiAdminIds = optJSONArray("admins")?.asJsonObjects()?.map { UserId(it.getString("id")) }?.toSet() ?: emptySet(),
        famiOwnerId = optJSONObject("owner")?.let { UserId(it.getString("id")) },
    )
}

/**
 * A ParseException gives null, so one bad time text clears only that field.
 */
private fun TimeFormatter.parseOrNull(text: String): Long? = try { parseTimestamp(text) } catch (e: ParseException) { null }

/**
 * Throws NoSuchElementException for a status text it does not know.
 */
private fun memberStatus(text: String) = RelationshipMemberInterface.Status.values().first { it.status == text }

/**
 * Missing, null or unknown text maps to DISABLED instead of failing.
 */
private fun wolaStatus(text: String?) = WolaMember.Status.values().firstOrNull { it.status == text } ?: WolaMember.Status.DISABLED

/**
 * The url of the first thumbnail: null when the array is missing or empty, and an empty string
 * when the thumbnail has no url.
 */
private fun JSONObject.thumbnailUrl(): String? = optJSONArray("thumbnails")?.getJsonThumbnail()?.optString("url")

/** "H:MM:SS" to milliseconds. */
private fun parseDuration(text: String?): Long? = text?.split(":")?.map(String::toLong)?.let { (h, m, s) -> ((h * 60 + m) * 60 + s) * 1000 }

/**
 * Durations such as "1:30:00" become ((1*60+30)*60+0)*1000 = 5,400,000 ms.
 */
private fun JSONObject.parseWola(dateHelper: TimeFormatter, groupName: String?): Wola {
    val id = getString("id")
    // Local helper that gives null for a missing key, a JSON null or a text that does not parse.
    fun time(key: String) = optStringOrNull(key)?.let(dateHelper::parseOrNull)
    return Wola(
        id = id,
        isActive = optBoolean("isActive"),
        groupName = groupName,
        created = time("created"),
        duration = parseDuration(optStringOrNull("duration")),
        started = time("started"),
        expired = time("expired"),
        myStatus = wolaStatus(optJSONObject("viewer")?.optStringOrNull("status")),
        pendingTimeRequest = optJSONObject("timeRequest")?.let {
            // Unlike the other times, created is required and parsed without parseOrNull, so a
            // missing or bad value throws.
            PendingTimeRequest(it.getString("id"), parseDuration(it.optStringOrNull("duration")), it.getJSONObject("owner").getString("id"),
                it.optStringOrNull("expired")?.let(dateHelper::parseOrNull), dateHelper.parseTimestamp(it.getString("created")))
        },
        memberList = optJSONArray("members")?.asJsonObjects()?.map {
            // A member with no user gets null, and each member carries the Wola id.
            WolaMember(wolaStatus(it.optStringOrNull("status")), it.optJSONObject("user")?.parseUser(), id)
        }?.toMutableList() ?: mutableListOf(),
    )
}
