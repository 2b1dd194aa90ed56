/*
 * Covers the signed-in user and other users: session and login, profile and password changes,
 * contacts and search, delegations, purchases and premium state, realtime presence and push
 * notifications. Calls answer in three styles: direct returns, often nullable; ResultCallback
 * arguments; and plain Kotlin lambdas for subscriptions and firebaseLogin. Each search method
 * declares WolaException for Java callers.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PendingDelegationMessage
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.entity.RealtimeResponse
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException

interface UserService {

    fun clearSession()

    fun removePendingLiveRelationship(liveRelationshipId: String)

    fun removeRelationshipBadges(relationshipId: String)

    /**
     * The success type matches the argument: a RealtimeInfo goes in and a RealtimeInfo comes back.
     */
    fun updateRealtimeInfo(tag: RealtimeInfo, callback: ResultCallback<RealtimeInfo>)

    /**
     * getActivity, findUser and getUserById return nullable values, so callers must handle null;
     * getMyUser always answers, from the stored fields.
     */
    fun getActivity(): RealtimeInfo.Activity?

    fun getMyUser(): MyUser

    /**
     * Unlike isRegistered, which returns directly, this reports login state later through the
     * callback.
     */
    fun isLoggedIn(callback: ResultCallback<Boolean>)

    fun unlinkAccount(code: String)

    /**
     * Takes a Long, a String and a Kind, and only these types guard positional calls.
     */
    fun sendDelegationMessage(kind: Long, userId: String, status: PendingDelegationMessage.Kind)

    fun cancelDelegation(userId: String)

    fun verifyPin(email: String, password: String, callback: ResultCallback<Boolean>)

    /**
     * Purchases arrive as a Set, so equal PurchasePair values count once; success carries Unit.
     */
    fun validatePurchases(success: Set<PurchasePair>, onComplete: ResultCallback<Unit>)

    fun checkPassword(password: String, callback: ResultCallback<Boolean>)

    fun getUser(): User?

    fun changePassword(policyType: String)

    fun getCountry(): Country?

    fun updateActivity(tag: RealtimeInfo.Activity, callback: ResultCallback<RealtimeInfo.Activity>)

    /**
     * Reports through kotlin.Result rather than ResultCallback, so callers check isSuccess or use
     * onSuccess and onFailure on the value.
     */
    fun firebaseLogin(onResult: (Result<Unit>) -> Unit)

    fun updatePresence(present: Boolean, callback: ResultCallback<Boolean>)

    fun setTimeZone(pinCode: String)

    /**
     * The lambda receives RealtimeResponse values for the given userId and has no separate error
     * path.
     */
    fun subscribeRealtime(userId: String, stopOutputStream: (RealtimeResponse) -> Unit)

    fun saveToken(token: String)

    fun removePendingRelationship(relationshipId: String)

    /**
     * The timestamp arrives as a Long through a plain lambda that has no error path.
     */
    fun observeTimestamp(onSuccess: (Long) -> Unit)

    fun updateMyUser(user: MyUser, callback: ResultCallback<MyUser>)

    fun storePurchases(products: Set<PurchasePair>)

    fun resetPassword(id: String, callback: ResultCallback<Unit>)

    fun getRealtimeInfo(id: String): RealtimeInfo?

    fun getSessionToken(): String?

    fun getLiveRelationship(): LiveRelationship?

    fun sendPushToken(token: String, callback: ResultCallback<Unit>)

    fun setCountry(value: Country)

    fun saveUser(user: User)

    fun signInWithToken(token: String)

    fun removeDelegation(delegatedUserId: DelegatedUserId, callback: ResultCallback<Unit>)

    fun getPendingDelegations(): List<PendingDelegationMessage>

    fun setRealtimeInfo(userId: String, value: RealtimeInfo)

    /**
     * pin is nullable, so the signature allows a call without one.
     */
    fun deleteUser(pin: String?)

    fun findUser(email: String): User?

    fun getPhoneNumber(): String?

    fun validateMyUser(user: MyUser, pin: String, callback: ResultCallback<Boolean>)

    fun signup(myUser: MyUser, avatar: ByteArray?, callback: ResultCallback<MyUser>)

    fun getDeviceId(): String?

    fun setActivity(activity: RealtimeInfo.Activity)

    fun setLiveStatus(status: String)

    /**
     * getNonContacts and fetchContacts both return a List<User> and declare WolaException.
     */
    @Throws(WolaException::class)
    fun getNonContacts(): List<User>

    fun getContactCount(): Int

    fun removeContact(userId: String)

    @Throws(WolaException::class)
    fun searchContacts(searchText: SearchText?): List<User>

    /** Users who asked for a time that still waits for an answer, matched as searchContacts does. */
    @Throws(WolaException::class)
    fun searchPendingTimeRequestContacts(searchText: SearchText?): List<User>

    /**
     * timestamp is nullable, so the signature accepts null.
     */
    fun setLastSeen(timestamp: Long?)

    /**
     * A String sits between the MyUser and the callback, and success yields a MyUser.
     */
    fun updateProfile(
        user: MyUser,
        callback: String,
        onComplete: ResultCallback<MyUser>,
    )

    fun setPremiumLevel(level: Int)

    fun getPurchases(): Set<PurchasePair>

    fun getUserById(id: String): User?

    fun clearLiveStatus()

    /**
     * includeSelf is a nullable Boolean, so callers have three choices: true, false or null.
     */
    @Throws(WolaException::class)
    fun searchUsers(
        searchText: SearchText,
        useRemote: Boolean,
        includeSelf: Boolean?,
    ): List<User>

    fun isRegistered(): Boolean

    fun addContact(userId: String)

    @Throws(WolaException::class)
    fun searchByPhrase(query: SearchText): List<User>

    fun setPinCode(pinCode: String)

    fun getLastSyncTime(): Long

    fun setPicture(picture: String)

    @Throws(WolaException::class)
    fun getBlockedUsers(): List<User>

    /**
     * The ResultCallback<Boolean> is the second argument, and success is a Boolean.
     */
    fun updateDeviceStatus(value: DeviceStatus, alertId: ResultCallback<Boolean>)

    /**
     * username may be null, and availability comes back as a Boolean.
     */
    fun checkAvailability(username: String?, callback: ResultCallback<Boolean>)

    fun acknowledgeDelegation(delegation: PendingDelegationMessage)

    fun changeEmail(email: String, callback: ResultCallback<Boolean>)

    fun clearPendingBadges()

    fun fetchUser(email: String, callback: ResultCallback<User>)

    fun setSecret(secret: String)

    fun changeUsername(username: String, callback: ResultCallback<Boolean>)

    /**
     * onResult receives FirebaseNotification values, and the subscription takes a
     * PreciseTimestamp.
     */
    fun subscribeNotifications(alertAt: PreciseTimestamp, onResult: (FirebaseNotification) -> Unit)

    fun setOnline(isOnline: Boolean)

    fun getMyMsisdn(): String?

    fun getUsersByIds(ids: List<UserId>): List<User>

    fun saveLiveRelationship(updated: LiveRelationship?)

    /**
     * verifyPurchase checks one PurchasePair, whereas validatePurchases takes a whole Set.
     */
    fun verifyPurchase(purchase: PurchasePair, onComplete: ResultCallback<Boolean>)

    fun logout()

    fun updatePassword(oldPassword: String, newPassword: String, callback: ResultCallback<Boolean>)

    fun unsubscribeRealtime(msisdn: String)

    /**
     * Takes a whole List<User>; syncContacts takes the same kind of list but answers with a list
     * through a callback.
     */
    fun saveContacts(userId: List<User>)

    fun addDelegation(subscriptionApiId: String, userId: String, callback: ResultCallback<Unit>)

    fun getLocale(): String?

    fun verifyProfile(user: MyUser, callback: ResultCallback<Boolean>)

    fun getUsernameByMsisdn(msisdn: String): String?

    fun getMyUserId(): String?

    fun syncContacts(contacts: List<User>, callback: ResultCallback<List<User>>)

    /**
     * Premium state comes back as a MultiPremiumState through the callback, whereas
     * setPremiumLevel takes a plain Int.
     */
    fun fetchPremiumState(callback: ResultCallback<MultiPremiumState>)

    @Throws(WolaException::class)
    fun searchAllUsers(query: SearchText?): List<User>

    fun uploadAvatar(avatarImage: ByteArray, callback: ResultCallback<String>)

    @Throws(WolaException::class)
    fun fetchContacts(): List<User>
}
