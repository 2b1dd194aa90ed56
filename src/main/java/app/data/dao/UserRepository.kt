package app.data.dao

import androidx.room.Query
import androidx.room.Transaction
import app.core2.SimpleString
import app.data.entity.UserRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException

abstract class UserRepository(db: WolaMapsRoomDatabase) {

    @JvmField val realtimeInfoDao = db.getDownloadDao()
    @JvmField val userMapper = db.userMapper

    /**
     * Save or update [user] into the local database
     */
    abstract fun saveUser(user: User)

    /**
     * @param msisdn the phone number to search for
     * @return the [User] or null when is not found
     */
    @Transaction
    open fun getUserByMsisdn(msisdn: String): User? =
        getUserRoomByMsisdn(msisdn)?.let { hydrateUser(it) }

    /**
     * Returns only the raw row. Public lookups go through getUserByMsisdn, which attaches realtime
     * info inside one transaction.
     */
    @Query("SELECT * FROM user WHERE msisdn = :msisdn")
    protected abstract fun getUserRoomByMsisdn(msisdn: String): UserRoom?

    /**
     * @param userId the user id
     * @return the [User] or null when is not found
     */
    @Transaction
    open fun getUserById(userId: String): User? =
        getUserRoomById(userId)?.let { hydrateUser(it) }

    @Query("SELECT * FROM user WHERE id = :userId")
    protected abstract fun getUserRoomById(userId: String): UserRoom?

    @Throws(WolaException::class)
    fun getRegisteredUsers(registered: Boolean): List<User> =
        userMapper.mapList(getUserRoomsByRegistered(registered))

    /**
     * Usernames sort case-insensitively, and id breaks ties between equal names so the order stays
     * stable across calls.
     */
    @Query(
        """
        SELECT * FROM user
        WHERE registered_user = :registered
        ORDER BY username COLLATE NOCASE ASC, id ASC
        """
    )
    protected abstract fun getUserRoomsByRegistered(registered: Boolean): List<UserRoom>

    /** Registered users whose simplified name contains [text]; all of them without one. */
    @Throws(WolaException::class)
    fun searchWola(text: SimpleString?): List<User> = search(text, true, null)

    /** Users who own a wola's pending time request, whose simplified name contains [text]. */
    @Throws(WolaException::class)
    fun searchPendingTimeRequestOwners(text: SimpleString?): List<User> =
        userMapper.mapList(getPendingTimeRequestOwnerRooms(text?.value.orEmpty()))

    @Query(
        """
        SELECT * FROM user
        WHERE simplified_username LIKE '%' || :text || '%'
        AND id IN (SELECT ptr_owner_id FROM wola WHERE ptr_id IS NOT NULL)
        ORDER BY username COLLATE NOCASE ASC, id ASC
        """
    )
    protected abstract fun getPendingTimeRequestOwnerRooms(text: String): List<UserRoom>

    /** Registered users who are not among the device's contacts. */
    @Throws(WolaException::class)
    fun getNonContacts(): List<User> = search(null, true, false)

    @Throws(WolaException::class)
    fun searchByPhrase(text: SimpleString): List<User> = search(text, null, null)

    @Throws(WolaException::class)
    fun searchAllUsers(text: SimpleString?): List<User> = search(text, null, null)

    /**
     * Users whose simplified name contains [text] (any name without one), registered or not and
     * contacts or not as asked; a null flag takes both.
     */
    @Throws(WolaException::class)
    fun search(text: SimpleString?, registered: Boolean?, myContact: Boolean?): List<User> =
        userMapper.mapList(getUserRoomsMatching(text?.value.orEmpty(), registered, myContact))

    @Query(
        """
        SELECT * FROM user
        WHERE simplified_username LIKE '%' || :text || '%'
        AND (:registered IS NULL OR registered_user = :registered)
        AND (:myContact IS NULL OR my_contact = :myContact)
        ORDER BY username COLLATE NOCASE ASC, id ASC
        """
    )
    protected abstract fun getUserRoomsMatching(text: String, registered: Boolean?, myContact: Boolean?): List<UserRoom>

    fun getUsersByIds(ids: List<UserId>): List<User> =
        userMapper.mapList(getUserRoomsByIds(ids.map(UserId::value)))

    @Query("SELECT * FROM user WHERE id IN (:ids)")
    protected abstract fun getUserRoomsByIds(ids: List<String>): List<UserRoom>

    /**
     * Maps the Room row, then attaches realtime info looked up by the mapped msisdn, which must
     * match the realtime table key.
     */
    fun hydrateUser(internalUser: UserRoom): User {
        val user = userMapper.map(internalUser)
        user.realtimeInfo = realtimeInfoDao.getRealtimeInfo(user.msisdn)
        return user
    }
}
