package app.billing

import android.os.Looper
import app.analytics.DependencyContainer
import app.api.query.AddGooglePlayDelegationQuery
import app.api.query.NotifyGooglePlaySubscriptionMutation
import app.db.migration.AppPreferences
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import app.geocode.UserListProvider
import app.usecase.SyncAgendaContactsUseCase
import com.prinora.domain.entity.User
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.fami.AppLauncher
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A user signed up and in through the app's own client against a new StubServer, with a relationship to a
 * second user that the app keeps locally. The container keeps its session for the JVM, so one a test class.
 */
class SignedInFamily(private val paid: Boolean) {
    val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }
    val me: MyUser
    val family: Relationship

    init {
        signUp("600000002")
        me = signUp("600000001")
        family = send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000002"), "individual", RelationshipExtraData()),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        keep(family)
        if (paid) buy("play-1")
    }

    /** Logs [me] in as the login screens do, which stores the user and has the app fetch the plan. */
    fun logIn() {
        app.ui.screens.logIn("600000001")
        if (paid) app.ui.screens.waitFor { DependencyContainer.premiumManager.getPremiumKind() != PremiumState.Kind.FREEMIUM }
    }

    /** Calls [call] and waits for its answer or error, running the main looper meanwhile. */
    fun <T> answer(call: (ResultCallback<T>) -> Unit): Any? {
        val result = CompletableFuture<Any?>()
        call(object : ResultCallback<T> {
            override fun onError(exception: Throwable) { result.complete(exception) }
            override fun onSuccess(value: T) { result.complete(value) }
        })
        for (i in 0 until 100) {
            if (result.isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        return result.get(1, TimeUnit.SECONDS)
    }

    fun send(request: GraphQlRequest<*>, multipart: Boolean = false): Any? = answer<Any?> {
        if (multipart) DependencyContainer.graphQlClient.sendMultipartRequest(request, it) else DependencyContainer.graphQlClient.sendRequest(request, it)
    }

    /** Stores the relationship as the app does, off the main thread as Room requires. */
    fun keep(relationship: Relationship) = Thread { DependencyContainer.relationshipService.saveRelationship(relationship) }.apply { start(); join() }

    private fun signUp(number: String): MyUser {
        val phone = Phone(number, "ES")
        send(SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone)))
        send(CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, server.verificationCode("ES", number)!!)))
        val avatar = GraphQlRequest.MultipartData("avatar", MediaFormat.PNG, byteArrayOf(1))
        send(SignupMutation(SignupMutation.Variables(phone, "secret1", "U$number", "$number@example.org"), listOf(avatar)), multipart = true)
        val user = send(TokenAuthMutation(TokenAuthMutation.Variables(phone, "secret1"))) as MyUser
        AppPreferences(RuntimeEnvironment.getApplication()).apply { setSessionToken(user.token); setRefreshToken(user.refreshToken) }
        return user
    }

    /** [me] shares the bought plan with the user of [number] from her own phone, while this one stays that user's. */
    fun sharePlanWith(number: String) {
        val other = server.accounts.values.single { it.msisdn == "+34$number" }
        val phone = TestSession("me").apply { token = me.token; refreshToken = me.refreshToken }
        check(phone.send(server.baseUrl, AddGooglePlayDelegationQuery(server.accounts.getValue(me.id!!).subscriptions.single().id, other.id)) == true)
    }

    /** Syncs the phone's agenda, here holding [contacts], as the app does, and waits until it is done. */
    fun syncAgenda(vararg contacts: User) {
        var synced: Boolean? = null
        val agenda = object : UserListProvider {
            override fun setUsersListener(listener: UserListProvider.UsersListener) = listener.onUsersLoaded(contacts.toList())
        }
        DependencyContainer.wireModel(SyncAgendaContactsUseCase(agenda, DependencyContainer.userService)).execute { synced = it }
        app.ui.screens.waitFor { synced == true }
    }

    /** A verified purchase of the second tier (two safe zones). */
    fun buy(token: String) {
        server.recordPlayPurchase(token, SubscriptionBillingId.SKU_FAMI_MONTH_2)
        send(NotifyGooglePlaySubscriptionMutation(PurchasePair(SubscriptionBillingId(SubscriptionBillingId.SKU_FAMI_MONTH_2), PurchaseToken(token))))
    }
}
