package app.data.dao

import androidx.room.Query
import androidx.room.Transaction
import app.data.entity.UserRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.User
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
