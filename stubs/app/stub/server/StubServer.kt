// Stand-in for the servers that the app talks to and that can't be had here: its own GraphQL-style API
// (POST {"id":"area:Operation","variables":{…}}, multipart uploads, JWT auth with refresh), the settings
// file prod.json, a Pelias-style geocoder (/v1/autocomplete, /v1/place, /v1/reverse), an OSRM-style
// router (/route/v1/{profile}/lon,lat;lon,lat) and the Facebook token check (/me?access_token=).
// One small HTTP server on 127.0.0.1 and a free port, started in-process; it keeps all state in memory.
// Answers: {"data":…} or {"data":null,"errors":[{type,message,code}]}. Relationship, wola and time-request
// times are ISO-8601 UTC strings and durations "H:MM:SS" (what the app's TimeFormatter reads and sends);
// photo "created" and plan "expiration" are epoch seconds; live times are epoch milliseconds. Images are
// {url, thumbnails:[{size,url,width,height}]}, points GeoJSON {"type":"Point","coordinates":[lon,lat]}.
// Members hear of each other's actions by notices and pushes (Notices.kt).
package app.stub.server

import com.facebook.AccessToken
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StubServer {
    @Volatile private var server: HttpServer? = null
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val sequence = AtomicLong()
    internal val lock = Any()
    private val notices = Notices(this)

    internal val accounts = linkedMapOf<String, Account>()
    private val refreshTokens = mutableMapOf<String, String>()
    /** phone msisdn to the code sent and whether it was verified */
    private val codes = mutableMapOf<String, Pair<String, Boolean>>()
    internal val relationships = linkedMapOf<String, Relationship>()
    internal val zones = linkedMapOf<String, SafeZone>()
    internal val photos = mutableListOf<Photo>()
    internal val lives = linkedMapOf<String, Live>()
    internal val devices = mutableMapOf<String, Device>()
    private val files = mutableMapOf<String, ByteArray>()
    private val newsletter = mutableSetOf<String>()
    /** purchase token to SKU: what Google Play would confirm; only a test's own call adds one */
    private val playPurchases = mutableMapOf<String, String>()
    /** Facebook access token to (Facebook user id, name): tokens that the Facebook sign-in stand-in issued */

    /** Lifetime of the access tokens it issues; a test may shorten it to make the app refresh. */
    var accessTokenSeconds = 3600L
    /** The settings file prod.json: version codes as strings, the max date in seconds or "". */
    val settings = linkedMapOf("ANDROID_RECOMMENDED_VERSION" to "1", "ANDROID_MANDATORY_VERSION" to "1", "ANDROID_RECOMMENDED_MAX_DATE" to "")

    private val countries: JsonArray = resource("countries.json").asJsonArray
    private val places: List<JsonObject> = resource("places.json").asJsonArray.map { it.asJsonObject }

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(): StubServer = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    internal val running get() = server != null

    /** The last verification code that signup or password reset sent to this phone. */
    fun verificationCode(country: String, number: String): String? = synchronized(lock) { codes[msisdn(country, number)]?.first }

    /** What Google Play would confirm for a purchase: only a test's own call records one. */
    fun recordPlayPurchase(token: String, sku: String) = synchronized(lock) { playPurchases[token] = sku }


    fun account(msisdn: String): Account? = synchronized(lock) { accounts.values.firstOrNull { it.msisdn == msisdn } }

    // ------------------------------------------------------------------------------------------ HTTP

    private fun handle(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8")
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val (status, body) = try {
            synchronized(lock) {
                when {
                    exchange.requestMethod == "POST" -> 200 to api(exchange)
                    path.startsWith("/files/") -> files[path.removePrefix("/files/")]?.let { bytes ->
                        exchange.responseHeaders.add("Content-Type", "image/jpeg")
                        exchange.sendResponseHeaders(200, bytes.size.toLong())
                        exchange.responseBody.write(bytes)
                        return
                    } ?: (404 to obj("error" to "no such file"))
                    path.endsWith("/prod.json") -> 200 to json(settings)
                    path.endsWith("/v1/autocomplete") -> 200 to autocomplete(query)
                    path.endsWith("/v1/place") -> 200 to features(query["ids"].orEmpty().split(",").mapNotNull { id -> places.firstOrNull { it["gid"].asString == id } }, null)
                    path.endsWith("/v1/reverse") -> 200 to reverse(query)
                    path.contains("/route/v1/") -> route(path)
                    path.endsWith("/me") -> facebookMe(query["access_token"])
                    else -> 404 to obj("error" to "unknown path $path")
                }
            }
        } catch (e: ApiError) {
            200 to obj("data" to null, "errors" to listOf(obj("type" to e.type, "message" to e.message, "code" to e.code)))
        } catch (e: RuntimeException) {
            200 to obj("data" to null, "errors" to listOf(obj("type" to "ServerError", "message" to e.toString(), "code" to "error")))
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.responseHeaders.add("x-amzn-requestid", "stub-${sequence.incrementAndGet()}")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private class ApiError(val type: String, message: String, val code: String = type) : Exception(message)

    private class Call(val variables: JsonObject, val files: Map<String, ByteArray>, val viewer: Account?, val deviceId: String?) {
        val input: JsonObject = variables.getAsJsonObject("input") ?: JsonObject()
        /** A variable from the input object or, for requests that send their fields bare, from the variables. */
        fun arg(name: String): JsonElement? = input.get(name)?.takeUnless { it.isJsonNull } ?: variables.get(name)?.takeUnless { it.isJsonNull }
        fun string(name: String) = arg(name).str()
        fun list(name: String) = (arg(name) as? JsonArray)?.mapNotNull { it.str() }.orEmpty()
        fun me() = viewer ?: throw ApiError("JSONWebTokenError", "Authentication required")
    }

    private fun api(exchange: HttpExchange): JsonElement {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val raw = exchange.requestBody.readBytes()
        val fields: Map<String, ByteArray>
        val operation: String
        val variables: JsonObject
        if (type.startsWith("multipart/")) {
            fields = multipart(raw, type.substringAfter("boundary=").trim('"'))
            operation = String(fields["id"] ?: throw ApiError("ValidationError", "No operation id"))
            variables = JsonParser.parseString(String(fields["variables"] ?: "{}".toByteArray())).asJsonObject
        } else {
            fields = emptyMap()
            val body = JsonParser.parseString(String(raw)).asJsonObject
            // GetRelationshipIds sends a query text instead of an operation id
            operation = body["id"].str() ?: if (body["query"].str().orEmpty().contains("relationships")) "famis:GetRelationshipIds" else ""
            variables = body.getAsJsonObject("variables") ?: JsonObject()
        }
        val deviceId = exchange.requestHeaders.getFirst("X-Device-ID")
        if (deviceId != null && devices[deviceId]?.enabled == false) throw ApiError("DeviceDisabled", "This device is disabled")
        val viewer = if (operation in PUBLIC) null else authenticate(exchange.requestHeaders.getFirst("Authorization"))
        val call = Call(variables, fields - "id" - "variables", viewer, deviceId)
        val handler = operations[operation] ?: throw ApiError("ValidationError", "Unknown operation $operation")
        return obj("data" to handler(call))
    }

    private fun multipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { section ->
            val headers = section.substringBefore("\r\n\r\n")
            val content = section.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Regex("name=\"([^\"]*)\"").find(headers)!!.groupValues[1] to content.toByteArray(Charsets.ISO_8859_1)
        }
    }

    // ------------------------------------------------------------------------------------------ tokens

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun sign(data: String) = b64(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data.toByteArray()))

    private fun accessToken(user: Account): String {
        val head = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64(obj("sub" to user.id, "exp" to System.currentTimeMillis() / 1000 + accessTokenSeconds, "jti" to sequence.incrementAndGet()).toString().toByteArray())
        return "$head.$payload.${sign("$head.$payload")}"
    }

    private fun authenticate(header: String?): Account {
        val token = header?.removePrefix("JWT ")?.trim() ?: throw ApiError("JSONWebTokenError", "Authentication required")
        val parts = token.split(".")
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) throw ApiError("JSONWebTokenError", "Error decoding signature")
        val payload = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        if (payload["exp"].asLong <= System.currentTimeMillis() / 1000) throw ApiError("JSONWebTokenExpired", "Signature has expired")
        return accounts[payload["sub"].asString] ?: throw ApiError("JSONWebTokenError", "User not found")
    }

    private fun session(user: Account, key: String = "user"): JsonObject {
        val refresh = b64(ByteArray(24).also { random.nextBytes(it) })
        refreshTokens[refresh] = user.id
        return obj("token" to accessToken(user), "refreshToken" to refresh, key to userJson(baseUrl, user, own = true))
    }

    // ------------------------------------------------------------------------------------------ helpers

    private fun id(prefix: String) = "$prefix${sequence.incrementAndGet()}"
    private fun now() = System.currentTimeMillis()

    private fun msisdn(country: String, number: String): String {
        val digits = number.filter { it.isDigit() }
        if (number.trim().startsWith("+")) return "+$digits"
        val prefix = if (country.all { it.isDigit() }) country else
            countries.map { it.asJsonObject }.firstOrNull { it["cca2"].asString.equals(country, true) }?.get("callingCodes")?.asJsonArray?.get(0)?.asString
                ?: throw ApiError("ValidationError", "Unknown country $country", "invalid")
        return "+$prefix${digits.removePrefix(prefix.takeIf { digits.length > 9 && digits.startsWith(it) } ?: "")}"
    }

    private fun phone(call: Call): String {
        val phone = call.arg("phone")?.asJsonObject
        return if (phone != null) msisdn(phone["country"].str().orEmpty(), phone["number"].str().orEmpty())
        else msisdn(call.string("country").orEmpty(), call.string("number").orEmpty())
    }

    /** The user behind an msisdn, created unregistered when nobody has signed up with it yet. */
    private fun userFor(msisdn: String) = accounts.values.firstOrNull { it.msisdn == msisdn }
        ?: Account(id("u"), msisdn, msisdn, id("fb")).also {
            accounts[it.id] = it
            firestore("locations", msisdn) { doc -> set(doc, mapOf("presence" to false)) }
            notices.listenToWakeUps(it)
        }

    /** Writes [path]/[id] in the Firestore stand-in, where the app then updates what the server made. */
    private fun firestore(path: String, id: String, write: com.google.firebase.firestore.Transaction.(com.google.firebase.firestore.DocumentReference) -> Unit) =
        FirebaseFirestore.getInstance().let { store -> store.runTransaction { it.write(store.collection(path).document(id)) } }

    /** lives/{token}: the app writes its realtimeInfo there; expired and stopped end it as the app reads a live. */
    private fun liveDocument(live: Live, create: Boolean = false) = firestore("lives", live.token) { doc ->
        val fields = mapOf("expired" to live.expired, "stopped" to live.stopped)
        if (create) set(doc, fields + ("realtimeInfo" to emptyMap<String, Any>())) else update(doc, fields)
    }

    private fun saveFile(bytes: ByteArray?) = bytes?.let { id("f").also { name -> files[name] = it } }

    private fun relationship(call: Call, key: String = "id"): Relationship {
        val rel = relationships[call.string(key)] ?: throw ApiError("ValidationError", "No such relationship", "not_found")
        if (rel.member(call.me().id) == null) throw ApiError("ValidationError", "Not a member of the relationship", "not_found")
        return rel
    }

    private fun requireAdmin(rel: Relationship, user: Account) {
        if (rel.type == "group" && rel.owner.id != user.id && user.id !in rel.admins) throw ApiError("ValidationError", "Only admins may do this", "not_admin")
    }

    /** The best plan that the user holds: own Google Play subscriptions or ones shared with them. */
    private fun plan(user: Account): Int {
        val own = user.subscriptions.filter { it.expiration * 1000 > now() }.map { KINDS.indexOf(it.kind) }
        val shared = delegators(user).map { KINDS.indexOf(it.second.kind) }
        return (own + shared).maxOrNull() ?: 0
    }

    private fun delegators(user: Account) = accounts.values.flatMap { owner ->
        owner.subscriptions.filter { it.expiration * 1000 > now() && user.id in owner.delegations[it.id].orEmpty() }.map { owner to it }
    }

    /** A plan as the app reads it: its kind under "type", the expiration in milliseconds. */
    private fun premiumJson(sub: PlaySubscription) = obj("id" to sub.id, "subscriptionId" to sub.id, "sku" to sub.sku, "type" to sub.kind, "expiration" to sub.expiration * 1000)

    // ------------------------------------------------------------------------------------------ JSON views

    private fun relationshipJson(rel: Relationship, viewer: Account): JsonObject = obj(
        "id" to rel.id, "type" to rel.type, "status" to rel.member(viewer.id)?.status,
        "created" to iso(rel.created), "modified" to iso(rel.modified), "lastActivity" to iso(rel.modified),
        "name" to rel.name, "extraData" to obj("name" to rel.name),
        "owner" to obj("id" to rel.owner.id), "admins" to rel.admins.map { obj("id" to it) },
        "members" to rel.members.map { obj("status" to it.status, "user" to userJson(baseUrl, it.user)) },
        "avatar" to image(baseUrl, rel.avatar),
        "meetingPoint" to rel.meetingPoint, "googlePlaceId" to rel.googlePlaceId,
        "safezones" to zones.values.filter { it.relationship == rel }.map { zoneJson(it) },
        "lastPhoto" to photos.lastOrNull { it.relationship == rel && !it.chat }?.let { photoJson(it) },
        "wola" to rel.wola?.let { wolaJson(it, viewer) },
    )

    private fun wolaJson(wola: Wola, viewer: Account) = obj(
        "id" to wola.id, "isActive" to wola.active, "status" to if (wola.active) "active" else "inactive",
        "created" to iso(wola.created), "started" to iso(wola.started), "expired" to iso(wola.expired),
        "duration" to durationText(wola.duration),
        "viewer" to obj("status" to wola.statuses[viewer.id]),
        "members" to wola.relationship.members.map { obj("status" to wola.statuses[it.user.id], "user" to userJson(baseUrl, it.user)) },
        "timeRequest" to wola.pending?.let { timeRequestJson(it) },
        "relationship" to obj("id" to wola.relationship.id),
    )

    private fun timeRequestJson(request: TimeRequest) = obj(
        "id" to request.id, "duration" to durationText(request.duration), "owner" to obj("id" to request.owner.id),
        "created" to iso(request.created), "expired" to iso(request.duration?.let { request.created + it }),
        "wola" to obj("id" to request.wola.id),
    )

    private fun zoneJson(zone: SafeZone) = obj(
        "id" to zone.id, "name" to zone.name, "type" to "circle", "center" to zone.center, "radius" to zone.radius,
        "owner" to obj("id" to zone.owner.id), "relationship" to obj("id" to zone.relationship.id),
        "notificationSettings" to zone.settings.map { (user, flags) -> settingJson(zone, user, flags) },
    )

    private fun settingJson(zone: SafeZone, user: String, flags: Pair<Boolean, Boolean>) =
        obj("zone" to obj("id" to zone.id), "notifierId" to user, "notifyEntry" to flags.first, "notifyExit" to flags.second)

    private fun photoJson(photo: Photo) = obj(
        "id" to photo.id, "created" to photo.created / 1000, "owner" to obj("id" to photo.owner.id),
        "image" to image(baseUrl, photo.file), "relationship" to obj("id" to photo.relationship.id),
    )

    private fun liveJson(live: Live) = obj(
        "id" to live.id, "token" to live.token, "status" to live.status, "started" to live.started,
        "expired" to live.expired, "stopped" to live.stopped, "owner" to userJson(baseUrl, live.owner),
        "members" to live.members.map { obj("id" to it) },
    )

    private fun viewerJson(user: Account): JsonObject = userJson(baseUrl, user, own = true).apply {
        val own = user.subscriptions.filter { it.expiration * 1000 > now() }
        getAsJsonObject("properties").apply {
            add("customerInformation", obj("subscribed" to own.isNotEmpty(), "timeSubscriptions" to obj("googlePlay" to own.map { premiumJson(it) })))
            add("googlePlayDelegated", json(user.delegations.flatMap { (sub, users) -> users.map { obj("delegatedId" to it, "subscriptionId" to sub) } }))
            add("googlePlayDelegators", json(delegators(user).map { (owner, sub) -> premiumJson(sub).apply { addProperty("delegatorId", owner.id) } }))
            add("appStoreInAppDelegated", JsonArray())
            add("appStoreInAppDelegators", JsonArray())
        }
    }

    // ------------------------------------------------------------------------------------------ REST

    private fun features(list: List<JsonObject>, from: Pair<Double, Double>?) = obj("type" to "FeatureCollection", "features" to list.map { place ->
        val lat = place["lat"].asDouble
        val lon = place["lon"].asDouble
        val properties = obj(
            "gid" to place["gid"], "id" to place["gid"], "layer" to place["layer"], "name" to place["name"],
            "street" to place["street"], "locality" to place["locality"], "country" to place["country"],
            "label" to listOf(place["name"], place["street"], place["locality"], place["country"]).mapNotNull { it.str() }.distinct().joinToString(", "),
        )
        if (from != null) properties.addProperty("distance", haversine(from.first, from.second, lat, lon) / 1000)
        obj("type" to "Feature", "geometry" to point(lat, lon), "properties" to properties)
    })

    private fun layers(query: Map<String, String>) = query["layers"]?.split(",")?.toSet()
    private fun focus(query: Map<String, String>, prefix: String) =
        query["$prefix.lat"]?.toDoubleOrNull()?.let { lat -> query["$prefix.lon"]?.toDoubleOrNull()?.let { lat to it } }

    private fun autocomplete(query: Map<String, String>): JsonObject {
        val words = query["text"].orEmpty().lowercase().split(" ").filter { it.isNotBlank() }
        val layers = layers(query)
        val focus = focus(query, "focus.point")
        val found = places.filter { place ->
            val text = listOf("name", "street", "locality", "country").mapNotNull { place[it].str() }.joinToString(" ").lowercase()
            words.isNotEmpty() && words.all { it in text } && (layers == null || place["layer"].asString in layers)
        }.sortedBy { place -> focus?.let { haversine(it.first, it.second, place["lat"].asDouble, place["lon"].asDouble) } ?: 0.0 }
        return features(found.take(10), focus)
    }

    internal fun reverse(query: Map<String, String>): JsonObject {
        // Pelias rejects a reverse query that lacks point.lat or point.lon with an error; here
        // such a query gets an empty FeatureCollection.
        val from = focus(query, "point") ?: return features(emptyList(), null)
        val radiusKm = query["boundary.circle.radius"]?.toDoubleOrNull() ?: 1.0
        val layers = layers(query)
        val distance = { place: JsonObject -> haversine(from.first, from.second, place["lat"].asDouble, place["lon"].asDouble) }
        val near = places.filter { (layers == null || it["layer"].asString in layers) && distance(it) <= radiusKm * 1000 }.sortedBy(distance)
        return features(near.take(query["size"]?.toIntOrNull() ?: 10), from)
    }

    private fun route(path: String): Pair<Int, JsonElement> {
        val profile = path.substringAfter("/route/v1/").substringBefore("/")
        val speed = SPEEDS[profile] ?: return 400 to obj("code" to "InvalidUrl", "message" to "Unknown profile $profile")
        val points = path.substringAfter("/route/v1/$profile/").split(";").mapNotNull { pair ->
            pair.split(",").takeIf { it.size == 2 }?.let { (lon, lat) -> lat.toDoubleOrNull()?.let { la -> lon.toDoubleOrNull()?.let { la to it } } }
        }
        if (points.size < 2) return 400 to obj("code" to "InvalidQuery", "message" to "Need two coordinates or more")
        // OSRM routes along a road network. Here the distance is the sum of straight great-circle
        // legs between consecutive points, and the duration is that distance at the profile's
        // fixed speed: 1,000 m driving gives 1000 / (50 / 3.6) = 72 s. The route also carries no
        // geometry or legs, which OSRM returns by default.
        val distance = points.zipWithNext { a, b -> haversine(a.first, a.second, b.first, b.second) }.sum()
        return 200 to obj("code" to "Ok", "routes" to listOf(obj("distance" to distance, "duration" to distance / speed)),
            "waypoints" to points.map { obj("location" to listOf(it.second, it.first)) })
    }

    private fun facebookMe(token: String?): Pair<Int, JsonElement> {
        val id = AccessToken.userIdOf(token)
            ?: return 400 to obj("error" to obj("message" to "Invalid OAuth access token.", "type" to "OAuthException", "code" to 190))
        // The Graph API's /me answers with the name of the Facebook user behind the token. Here
        // the name is the username of the first account whose facebookId is that id, or the id
        // itself when no account has it.
        return 200 to obj("id" to id, "name" to (accounts.values.firstOrNull { it.facebookId == id }?.username ?: id))
    }

    private fun resource(name: String): JsonElement =
        JsonParser.parseString(StubServer::class.java.getResourceAsStream(name)!!.bufferedReader().readText())

    companion object {
        /** metres a second: the route's duration is its length at this speed */
        private val SPEEDS = mapOf("driving" to 50 / 3.6, "walking" to 5 / 3.6, "cycling" to 15 / 3.6)
        private val PUBLIC = setOf(
            "users:CheckPhone", "users:TokenAuth", "users:Signup", "users:PasswordReset", "users:VerifyCode",
            "users:SetPassword", "users:SubscribeEmail", "countries:GetCountries", "jwt:RefreshToken",
        )
    }

    // ------------------------------------------------------------------------------------------ API

    private val operations: Map<String, (Call) -> JsonElement?> = mapOf(
        "countries:GetCountries" to { _ -> obj("countries" to countries) },
        "users:CheckPhone" to { c -> obj("checkPhone" to (accounts.values.any { it.msisdn == phone(c) && it.registered })) },
        "users:PasswordReset" to { c ->
            val code = (100000 + random.nextInt(900000)).toString()
            codes[phone(c)] = code to false
            obj("passwordReset" to obj("verificationCode" to obj("started" to now() / 1000, "expired" to now() / 1000 + 600)))
        },
        "users:VerifyCode" to { c ->
            val phone = phone(c)
            if (codes[phone]?.first != c.string("code")) throw ApiError("ValidationError", "Wrong verification code", "invalid")
            codes[phone] = c.string("code")!! to true
            obj("verifyCode" to obj("verificationCode" to obj("started" to now() / 1000, "expired" to now() / 1000 + 600)))
        },
        "users:Signup" to { c ->
            val phone = phone(c)
            if (codes[phone]?.second != true) throw ApiError("ValidationError", "The phone is not verified", "not_verified")
            if (accounts.values.any { it.msisdn == phone && it.registered }) throw ApiError("ValidationError", "The phone is already registered", "already_registered")
            val user = userFor(phone).apply {
                username = c.string("username") ?: phone
                email = c.string("email")
                password = c.string("password") ?: throw ApiError("ValidationError", "A password is required", "invalid")
                avatar = saveFile(c.files.values.firstOrNull())
            }
            codes.remove(phone)
            // The app signs in to Firebase with this email and password after TokenAuth
            user.email?.let { FirebaseAuth.accounts[it] = user.password!! }
            notices.tell("contact:new", accounts.values.filter { user.msisdn in it.contacts && it != user }, user, "${user.username} has joined", timeline = true)
            obj("signup" to session(user))
        },
        "users:TokenAuth" to { c ->
            val user = accounts.values.firstOrNull { it.msisdn == phone(c) && it.registered }
            if (user == null || user.password != c.string("password")) throw ApiError("JSONWebTokenError", "Please enter valid credentials", "invalid_credentials")
            obj("tokenAuth" to session(user))
        },
        "jwt:RefreshToken" to { c ->
            val user = accounts[refreshTokens.remove(c.string("refreshToken"))] ?: throw ApiError("InvalidRefreshToken", "Invalid refresh token", "invalid")
            obj("refreshToken" to session(user))
        },
        "users:SetPassword" to { c -> obj("setPassword" to resetPassword(c)) },
        "users:UpdateAccount" to { c ->
            val user = if (c.arg("code") != null) accounts[resetPassword(c)["user"].asJsonObject["id"].asString]!! else c.me()
            c.string("username")?.let { user.username = it }
            c.files.values.firstOrNull()?.let { user.avatar = saveFile(it) }
            obj("updateAccount" to obj("user" to userJson(baseUrl, user, own = true)))
        },
        "users:ChangeEmail" to { c -> c.me().email = c.string("email"); obj("changeEmail" to obj("user" to userJson(baseUrl, c.me(), own = true))) },
        "users:CheckPassword" to { c -> obj("checkPassword" to (c.me().password == c.string("password"))) },
        "users:ChangePassword" to { c ->
            if (c.me().password != c.string("oldPassword")) throw ApiError("ValidationError", "Wrong password", "invalid")
            c.me().password = c.string("password")
            c.me().email?.let { FirebaseAuth.accounts[it] = c.me().password!! } // the Firebase sign-in follows the new password
            obj("changePassword" to obj("success" to true))
        },
        "users:SocialAuth" to { c ->
            val facebookId = AccessToken.userIdOf(c.string("accessToken")) ?: throw ApiError("ValidationError", "Invalid Facebook token", "invalid")
            if (accounts.values.any { it.facebookId == facebookId && it != c.me() }) throw ApiError("AuthAlreadyAssociated", "This Facebook account is already in use")
            c.me().facebookId = facebookId
            obj("socialAuth" to obj("user" to userJson(baseUrl, c.me(), own = true)))
        },
        "users:GetUser" to { c ->
            obj("user" to accounts.values.firstOrNull { it.msisdn == c.string("msisdn") }?.let { userJson(baseUrl, it) })
        },
        "users:GetViewer" to { c -> obj("viewer" to viewerJson(c.me())) },
        "users:SubscribeEmail" to { c ->
            newsletter.add(c.string("email") ?: throw ApiError("ValidationError", "An email is required", "invalid"))
            obj("subscribeEmail" to obj("success" to true))
        },
        "devices:RegisterDeviceToken" to { c ->
            val device = devices.getOrPut(c.deviceId ?: c.me().id) { Device(c.deviceId ?: c.me().id) }.apply { token = c.string("token"); account = c.me().id }
            deviceUpdated(c.me(), device)
            obj("registerDeviceToken" to obj("device" to obj("id" to device.id, "enabled" to device.enabled)))
        },
        "devices:DisableDevice" to { c ->
            val device = devices.getOrPut(c.deviceId ?: c.me().id) { Device(c.deviceId ?: c.me().id) }.apply { enabled = false; account = c.me().id }
            deviceUpdated(c.me(), device)
            obj("disableDevice" to obj("device" to obj("id" to device.id, "enabled" to device.enabled)))
        },
        "contacts:CreateContacts" to { c ->
            val known = c.list("contacts").mapNotNull { msisdn ->
                c.me().contacts.add(msisdn)
                accounts.values.firstOrNull { it.msisdn == msisdn && it.registered && it != c.me() }
            }
            obj("createContacts" to obj("contacts" to known.map { obj("user" to userJson(baseUrl, it)) }))
        },
        "famis:GetRelationshipIds" to { c ->
            val ids = relationships.values.filter { it.member(c.me().id)?.status == "active" }
            obj("relationships" to obj("edges" to ids.map { obj("node" to obj("id" to it.id)) }))
        },
        "famis:GetRelationship" to { c ->
            obj("relationship" to relationships[c.string("id")]?.takeIf { it.member(c.me().id) != null }?.let { relationshipJson(it, c.me()) })
        },
        "famis:CreateRelationship" to { c -> obj("createRelationship" to obj("relationship" to relationshipJson(createRelationship(c), c.me()))) },
        "famis:UpdateRelationship" to { c -> obj("updateRelationship" to obj("relationship" to relationshipJson(updateRelationship(c), c.me()))) },
        "famis:UpdateRelationshipStatus" to { c ->
            val rel = relationship(c)
            if (rel.owner == c.me() && c.string("status") != "active" && rel.type == "group") throw ApiError("PermissionDenied", "Owner cannot be removed from the relationship")
            rel.member(c.me().id)!!.status = c.string("status") ?: "active"
            rel.modified = now()
            obj("updateRelationshipStatus" to obj("relationship" to relationshipJson(rel, c.me())))
        },
        "famis:CreateWola" to { c ->
            val rel = relationship(c, "relationshipId")
            val duration = parseDuration(c.string("duration"))
            checkTime(c.me(), duration)
            val wola = Wola(id("w"), rel, now()).apply {
                this.duration = duration
                rel.members.forEach { statuses[it.user.id] = if (it.user == c.me()) "confirmed" else "waiting" }
                pending = TimeRequest(id("t"), this, c.me(), duration, now())
            }
            rel.wola = wola
            rel.modified = now()
            tellWola("wola:created", wola, c.me(), "${c.me().username} wants to share location with you")
            pendingAlerts(wola.pending!!)
            obj("createWola" to obj("wola" to wolaJson(wola, c.me())))
        },
        "famis:TimeRequest" to { c ->
            val wola = wola(c, c.string("wolaId"))
            val duration = parseDuration(c.string("duration"))
            checkTime(c.me(), duration)
            wola.pending = TimeRequest(id("t"), wola, c.me(), duration, now())
            tellWola("wola:time-request-created", wola, c.me(), "${c.me().username} sent you a time request")
            pendingAlerts(wola.pending!!)
            obj("timeRequest" to obj("timeRequest" to timeRequestJson(wola.pending!!)))
        },
        "famis:ConfirmTimeRequest" to { c ->
            val request = timeRequest(c)
            request.wola.apply {
                duration = request.duration
                started = now()
                statuses[c.me().id] = "confirmed"
                statuses[request.owner.id] = "confirmed"
                pending = null
            }
            tellWola("wola:time-request-confirmed", request.wola, c.me(), "${c.me().username} accepted the time request", request.duration)
            expiryAlert(request.wola)
            obj("confirmTimeRequest" to obj("timeRequest" to timeRequestJson(request)))
        },
        "famis:CancelTimeRequest" to { c ->
            val request = timeRequest(c)
            request.wola.pending = null
            tellWola("wola:time-request-canceled", request.wola, c.me(), "${c.me().username} cancelled the time request", request.duration)
            obj("cancelTimeRequest" to obj("timeRequest" to timeRequestJson(request)))
        },
        "famis:UpdateWolaStatus" to { c ->
            val wola = wola(c, c.string("id"))
            wola.statuses[c.me().id] = c.string("status") ?: "confirmed"
            if (wola.statuses[c.me().id] == "confirmed" && wola.started == null && wola.statuses.values.all { it == "confirmed" }) {
                wola.started = now()
                expiryAlert(wola)
            }
            tellWola("wola:member-updated", wola, c.me(), "${c.me().username} changed their location sharing")
            obj("updateWolaStatus" to obj("wola" to wolaJson(wola, c.me())))
        },
        "famis:UpgradeWola" to { c ->
            val wola = wola(c, c.string("id"))
            val rel = wola.relationship
            val group = Relationship(id("r"), "group", c.arg("extraData")?.asJsonObject?.get("name").str(), c.me(), now())
            (rel.members.map { it.user } + c.list("members").map { userFor(it) })
                .distinct().forEach { group.members.add(Member(it, "active")) }
            group.admins.add(c.me().id)
            group.wola = Wola(id("w"), group, now()).apply {
                duration = wola.duration
                started = wola.started
                group.members.forEach { statuses[it.user.id] = if (it.user == c.me()) "confirmed" else "waiting" }
            }
            c.files.values.firstOrNull()?.let { group.avatar = saveFile(it) }
            relationships[group.id] = group
            groupCreated(group, c.me())
            obj("upgradeWola" to obj("wola" to wolaJson(group.wola!!, c.me()).apply { add("relationship", relationshipJson(group, c.me())) }))
        },
        "famis:CreateSafezone" to { c ->
            val rel = relationship(c, "relationshipId")
            if (zones.values.count { it.relationship == rel } >= MAX_SAFE_ZONES[plan(c.me())]) throw ApiError("QuotaLimitError", "Safe zone quota reached", "quota")
            val center = c.arg("center") ?: throw ApiError("ValidationError", "A center is required", "invalid")
            val zone = SafeZone(id("z"), rel, c.me(), c.string("name").orEmpty(), center, c.arg("radius")?.asDouble ?: 100.0)
            zones[zone.id] = zone
            tellZone("safezone:created", zone, c.me(), "${c.me().username} added the safe zone ${zone.name}")
            obj("createSafezone" to obj("safezone" to zoneJson(zone)))
        },
        "famis:UpdateSafezone" to { c ->
            val zone = zone(c, "id")
            c.string("name")?.let { zone.name = it }
            c.arg("center")?.let { zone.center = it }
            c.arg("radius")?.let { zone.radius = it.asDouble }
            tellZone("safezone:updated", zone, c.me(), "${c.me().username} changed the safe zone ${zone.name}")
            obj("updateSafezone" to obj("safezone" to zoneJson(zone)))
        },
        "famis:DeleteSafezone" to { c ->
            val zone = zones.remove(zone(c, "id").id)!!
            tellZone("safezone:deleted", zone, c.me(), "${c.me().username} removed the safe zone ${zone.name}")
            obj("deleteSafezone" to obj("success" to true))
        },
        "famis:SetSafezoneNotificationSetting" to { c ->
            val zone = zone(c, "zoneId")
            val notifier = c.string("notifierId") ?: c.me().id
            val flags = (c.arg("notifyEntry")?.asBoolean ?: false) to (c.arg("notifyExit")?.asBoolean ?: false)
            val others = zones.values.filter { it.relationship == zone.relationship }.sumOf { z -> z.settings.count { (user, f) -> (z != zone || user != notifier) && (f.first || f.second) } }
            val limit = MAX_ZONE_NOTIFICATIONS[plan(c.me())]
            if ((flags.first || flags.second) && limit != null && others >= limit) throw ApiError("QuotaLimitError", "Notification quota reached", "quota")
            zone.settings[notifier] = flags
            obj("setSafezoneNotificationSetting" to obj("safezoneNotificationSetting" to settingJson(zone, notifier, flags)))
        },
        "famis:NotifySafezone" to { c ->
            val zone = zone(c, "zoneId")
            val reason = c.string("notifyReason") ?: "entry"
            val alreadyThere = zone.states.put(c.me().id, reason) == reason
            obj("notifySafezone" to obj("alreadyThere" to alreadyThere))
        },
        "photos:GetPhotos" to { c ->
            val rel = relationship(c, "relationshipId")
            obj("photos" to photos.filter { it.relationship == rel && !it.chat }.map { photoJson(it) })
        },
        "photos:UploadPhoto" to { c ->
            val rel = relationship(c, "relationshipId")
            val file = saveFile(c.files.values.firstOrNull() ?: throw ApiError("ValidationError", "No photo sent", "invalid"))!!
            val photo = Photo(id("p"), rel, c.me(), file, now(), c.arg("chatAttachment")?.asBoolean ?: false).also { photos.add(it) }
            if (!photo.chat) notices.tell("photo:uploaded", Notices.others(rel, c.me()), c.me(), "${c.me().username} uploaded a photo",
                mapOf("relationshipId" to rel.id, "photoId" to photo.id, "thumbnails" to notices.thumbnails(file)))
            obj("uploadPhoto" to obj("photo" to photoJson(photo)))
        },
        "lives:StartLive" to { c ->
            lives.values.filter { it.owner == c.me() && it.running }.forEach { it.stopped = now(); liveDocument(it); liveStopped(it) }
            val live = Live(id("l"), c.me(), c.string("status").orEmpty(), now(), c.arg("expired")?.asLong ?: (now() + LIVE_MILLIS), b64(ByteArray(12).also { random.nextBytes(it) }))
            lives[live.id] = live
            liveDocument(live, create = true)
            notices.tell("live:member-added", family(c.me()), c.me(), "${c.me().username} shares their live with you", mapOf("liveId" to live.id, "token" to live.token))
            liveAlerts(live)
            obj("startLive" to obj("live" to liveJson(live)))
        },
        "lives:RenewLive" to { c -> obj("renewLive" to obj("live" to liveJson(myLive(c).apply { expired = now() + LIVE_MILLIS; liveDocument(this); liveAlerts(this) }))) },
        "lives:StopLive" to { c -> val live = myLive(c).apply { stopped = stopped ?: now(); liveDocument(this); liveStopped(this) }; obj("stopLive" to obj("stopped" to live.stopped, "live" to liveJson(live))) },
        "lives:UpdateLive" to { c -> obj("updateLive" to obj("live" to liveJson(myLive(c).apply { status = c.string("status").orEmpty() }))) },
        "lives:GetLive" to { c ->
            val live = lives.values.firstOrNull { it.id == c.string("id") || it.token == c.string("id") }
            if (live != null && live.owner != c.me() && live.running) live.members.add(c.me().id)
            obj("live" to live?.let { liveJson(it) })
        },
        "lives:GetMyLives" to { c -> obj("lives" to obj("owner" to lives.values.filter { it.owner == c.me() && it.running }.map { liveJson(it) })) },
        "lives:GetLives" to { c ->
            val running = lives.values.filter { it.running && it.owner != c.me() }
            val family = relationships.values.filter { it.member(c.me().id)?.status == "active" }.flatMap { rel -> rel.members.map { it.user } }.toSet()
            obj("lives" to obj(
                "viewer" to running.filter { it.owner in family && c.me().id !in it.members }.map { liveJson(it) },
                "member" to running.filter { c.me().id in it.members }.map { liveJson(it) },
            ))
        },
        "customers:NotifyGooglePlaySubscription" to { c ->
            val token = c.string("token")
            val sku = playPurchases[token]
            if (sku == null || sku != c.string("subscriptionId")) throw ApiError("ValidationError", "The purchase could not be validated", "invalid")
            if (c.me().subscriptions.none { it.token == token }) {
                val days = if ("year" in sku) 365L else 30L
                // Google Play reports each subscription's own expiry. Here the expiry counts from
                // this call: 365 days when the SKU contains "year", 30 days otherwise. A monthly
                // SKU confirmed at epoch second 1,000,000 expires at 1,000,000 + 30 × 86,400 =
                // 3,592,000.
                c.me().subscriptions.add(PlaySubscription(id("s"), sku, token!!, "premium_${sku.last()}".takeIf { it in KINDS } ?: "premium_2", now() / 1000 + days * 86400))
            }
            obj("notifyGooglePlaySubscription" to obj("success" to true))
        },
        "users:VoidGooglePlaySubscriptions" to { c ->
            c.me().subscriptions.clear()
            c.me().delegations.clear()
            obj("voidGooglePlaySubscriptions" to obj("success" to true))
        },
        "users:AddGooglePlayDelegation" to { c ->
            val sub = c.me().subscriptions.firstOrNull { it.id == c.string("subscriptionId") } ?: throw ApiError("ValidationError", "No such subscription", "not_found")
            val delegated = accounts[c.string("delegatedId")] ?: accounts.values.firstOrNull { it.msisdn == c.string("delegatedId") }
                ?: throw ApiError("ValidationError", "No such user", "not_found")
            if (plan(delegated) > 0) throw ApiError("ValidationError", "The user is already premium", "invalid")
            val shared = c.me().delegations.getOrPut(sub.id) { mutableSetOf() }
            if (shared.size >= MAX_SHARED_MEMBERS[KINDS.indexOf(sub.kind)]) throw ApiError("QuotaLimitError", "No more members for this plan", "quota")
            shared.add(delegated.id)
            notices.tell("delegation:added", listOf(delegated), c.me(), "${c.me().username} shared their plan with you", mapOf("username" to c.me().username))
            obj("addGooglePlayDelegation" to obj("success" to true))
        },
        "users:RemoveGooglePlayDelegation" to { c ->
            val removed = c.me().delegations[c.string("subscriptionId")]?.let { set -> set.remove(c.string("delegatedId")) } ?: false
            if (removed) notices.tell("delegation:removed", listOfNotNull(accounts[c.string("delegatedId")]), c.me(), "${c.me().username} stopped sharing their plan with you",
                mapOf("username" to c.me().username))
            obj("removeGooglePlayDelegation" to obj("success" to removed))
        },
    )

    private val LIVE_MILLIS = 3_600_000L

    private fun resetPassword(c: Call): JsonObject {
        val phone = phone(c)
        if (codes[phone]?.first != c.string("code")) throw ApiError("ValidationError", "The code is invalid or old", "invalid")
        val user = accounts.values.firstOrNull { it.msisdn == phone && it.registered } ?: throw ApiError("ValidationError", "No account for this phone", "invalid")
        user.password = c.string("password")
        user.email?.let { FirebaseAuth.accounts[it] = user.password!! } // the Firebase sign-in follows the new password
        codes.remove(phone)
        return session(user)
    }

    private fun createRelationship(c: Call): Relationship {
        val type = c.string("type") ?: "individual"
        val others = c.list("members").filter { it != c.me().msisdn }.distinct().map { userFor(it) }
        // a group may start with its creator alone and take its members later (the app's fami creation)
        if (others.isEmpty() && type == "individual") throw ApiError("ValidationError", "A relationship needs another member", "invalid")
        if (type == "individual") {
            // one individual relationship per pair of people
            relationships.values.firstOrNull { rel -> rel.type == "individual" && rel.member(c.me().id) != null && rel.member(others[0].id) != null }?.let { rel ->
                rel.members.forEach { it.status = "active" }
                return rel
            }
        }
        val rel = Relationship(id("r"), type, c.arg("extraData")?.asJsonObject?.get("name").str(), c.me(), now())
        (listOf(c.me()) + others.take(if (type == "individual") 1 else others.size)).forEach { rel.members.add(Member(it, "active")) }
        if (type == "group") rel.admins.add(c.me().id)
        c.files.values.firstOrNull()?.let { rel.avatar = saveFile(it) }
        relationships[rel.id] = rel
        if (type == "group") groupCreated(rel, c.me()) else notices.listenToChat(rel)
        return rel
    }

    private fun updateRelationship(c: Call): Relationship {
        val rel = relationship(c)
        if (c.input.has("googlePlaceId")) {
            // the meeting point: a GeoJSON point, or none when the key is left out
            val before = rel.meetingPoint
            rel.meetingPoint = c.input.get("meetingPoint")?.takeUnless { it.isJsonNull }
            rel.googlePlaceId = if (rel.meetingPoint == null) "" else c.string("googlePlaceId").orEmpty()
            val change = if (before == null) "created" else if (rel.meetingPoint == null) "deleted" else "updated"
            if (before != null || rel.meetingPoint != null) notices.tell("meeting-point:$change", Notices.others(rel, c.me()), c.me(),
                "${c.me().username} changed the meeting point", mapOf("relationshipId" to rel.id, "googlePlaceId" to rel.googlePlaceId,
                    "location" to rel.meetingPoint?.asJsonObject?.getAsJsonArray("coordinates")?.let { GeoPoint(it[1].asDouble, it[0].asDouble) }))
        } else {
            requireAdmin(rel, c.me())
            c.arg("extraData")?.asJsonObject?.get("name")?.str()?.let { rel.name = it }
            c.arg("members")?.asJsonArray?.let { list ->
                val msisdns = list.mapNotNull { it.str() }.toSet()
                if (rel.owner.msisdn !in msisdns && rel.owner != c.me()) throw ApiError("PermissionDenied", "Owner cannot be removed from the relationship")
                rel.members.filter { it.user.msisdn !in msisdns && it.user != c.me() }.forEach { it.status = "expelled" }
                msisdns.map { userFor(it) }.forEach { user -> rel.member(user.id)?.let { it.status = "active" } ?: rel.members.add(Member(user, "active")) }
            }
            c.arg("admins")?.asJsonArray?.let { list ->
                rel.admins.clear()
                list.mapNotNull { it.str() }.forEach { msisdn -> rel.members.firstOrNull { it.user.msisdn == msisdn }?.let { rel.admins.add(it.user.id) } }
            }
            c.string("owner")?.let { owner -> rel.members.firstOrNull { it.user.id == owner || it.user.msisdn == owner }?.let { rel.owner = it.user } }
            c.files.values.firstOrNull()?.let { rel.avatar = saveFile(it) }
            if (rel.type == "group") notices.tell("group:updated", rel.members.map { it.user } - c.me(), c.me(), "${c.me().username} changed ${rel.name}",
                mapOf("relationshipId" to rel.id, "members" to rel.members.filter { it.status == "active" }.map { it.user.msisdn }))
        }
        rel.modified = now()
        return rel
    }

    // ------------------------------------------------------------------------------------------ notices

    private fun groupCreated(group: Relationship, me: Account) {
        notices.listenToChat(group)
        notices.tell("group:created", Notices.others(group, me), me, "${me.username} added you to ${group.name}", mapOf("relationshipId" to group.id))
    }

    private fun tellWola(type: String, wola: Wola, me: Account, message: String, duration: Long? = wola.pending?.duration ?: wola.duration) = notices.tell(type,
        Notices.others(wola.relationship, me), me, message,
        mapOf("relationshipId" to wola.relationship.id, "wolaId" to wola.id, "duration" to durationText(duration), "isActive" to wola.active))

    private fun tellZone(type: String, zone: SafeZone, me: Account, message: String) =
        notices.tell(type, Notices.others(zone.relationship, me), me, message, mapOf("relationshipId" to zone.relationship.id, "safezoneId" to zone.id))

    /** The account's other devices hear that [device] is now its device; the device itself, in its feed, knows its own id. */
    private fun deviceUpdated(user: Account, device: Device) =
        notices.tell("device:updated", listOf(user), null, "Your account is now used on another device", mapOf("deviceId" to device.id), exceptDevice = device.id)

    /** A request still unanswered after 24 hours: a reminder to those it waits for, and one to its sender. */
    private fun pendingAlerts(request: TimeRequest) = notices.at(request.created + 86_400_000) {
        val wola = request.wola
        if (wola.pending != request) return@at
        val fields = mapOf("relationshipId" to wola.relationship.id, "wolaId" to wola.id)
        notices.tell("system:wola:pending-24h", Notices.others(wola.relationship, request.owner), null, "A request has waited 24 hours for your answer", fields, timeline = true)
        notices.tell("system:wola:member-pending-24h", listOf(request.owner), null, "Your request has had no answer for 24 hours", fields, timeline = true)
    }

    /** 15 minutes before a timed sharing ends, its members are reminded (at once when it is that short). */
    private fun expiryAlert(wola: Wola) {
        val end = wola.expired ?: return
        notices.at(end - 900_000) {
            if (wola.active && wola.expired == end) notices.tell("system:wola:expire-15m", wola.relationship.members.filter { it.status == "active" }.map { it.user }, null,
                "Location sharing ends in 15 minutes", mapOf("relationshipId" to wola.relationship.id, "wolaId" to wola.id), timeline = true)
        }
    }

    /** The people in a relationship with [user], to whom the user's lives are offered. */
    private fun family(user: Account) = relationships.values.filter { it.member(user.id)?.status == "active" }.flatMap { Notices.others(it, user) }.distinct()

    /** The live's owner is told 15 minutes before it ends that it may be renewed, and when it has ended. */
    private fun liveAlerts(live: Live) {
        val end = live.expired
        val fields = mapOf("liveId" to live.id, "expired" to Timestamp(Date(end)))
        notices.at(end - 900_000) {
            if (live.running && live.expired == end) notices.tell("system:live:renew", listOf(live.owner), null, "Your live ends in 15 minutes", fields, timeline = true)
        }
        notices.at(end) {
            if (live.stopped == null && live.expired == end) notices.tell("system:live:expiration", listOf(live.owner), null, "Your live has ended", fields, timeline = true)
        }
    }

    /** Those watching a live that stops are removed from it; the rest of the family hear that it stopped. */
    private fun liveStopped(live: Live) {
        val fields = mapOf("liveId" to live.id, "token" to live.token)
        val watching = accounts.values.filter { it.id in live.members }
        notices.tell("live:member-removed", watching, live.owner, "${live.owner.username} stopped their live", fields)
        notices.tell("live:stopped", family(live.owner) - watching.toSet(), live.owner, "${live.owner.username} stopped their live", fields)
    }

    private fun checkTime(user: Account, duration: Long?) {
        // the free plan shares for an hour at most, and never "always"
        if (plan(user) == 0 && (duration == null || duration == 0L || duration > 3_600_000)) throw ApiError("QuotaLimitError", "Time quota reached", "quota")
    }

    private fun wola(c: Call, id: String?): Wola {
        val wola = relationships.values.mapNotNull { it.wola }.firstOrNull { it.id == id } ?: throw ApiError("ValidationError", "No such wola", "not_found")
        if (wola.relationship.member(c.me().id) == null) throw ApiError("ValidationError", "Not a member of the wola", "not_found")
        return wola
    }

    private fun timeRequest(c: Call) = relationships.values.mapNotNull { it.wola?.pending }.firstOrNull { it.id == c.string("id") && it.wola.relationship.member(c.me().id) != null }
        ?: throw ApiError("ValidationError", "No such time request", "not_found")

    private fun zone(c: Call, key: String): SafeZone {
        val zone = zones[c.string(key)] ?: throw ApiError("ValidationError", "No such safe zone", "not_found")
        if (zone.relationship.member(c.me().id) == null) throw ApiError("ValidationError", "Not a member of the relationship", "not_found")
        return zone
    }

    private fun myLive(c: Call) = lives[c.string("id")]?.takeIf { it.owner == c.me() } ?: throw ApiError("ValidationError", "No such live", "not_found")
}
