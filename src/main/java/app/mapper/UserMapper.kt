/*
 * Converts stored users into domain User objects, one at a time or as a list.
 */
package app.mapper

import app.data.entity.UserRoom
import app.util.mapEntities
import com.prinora.domain.entity.User
import com.prinora.domain.exceptions.WolaException

class UserMapper : Mapper<User, UserRoom> {
    override fun map(type: UserRoom): User {
        // An empty avatarUrl is turned into null, so an empty URL and a missing one both read as
        // no avatar.
        return User(
            type.userId,
            type.msisdn,
            type.username,
            type.avatarUrl?.ifEmpty { null },
            type.updatedAt,
            null,
            type.verified,
            type.active
        )
    }

    /**
     * Passes this mapper and the rows to mapEntities.
     */
    @Throws(WolaException::class)
    fun mapList(typeList: List<UserRoom>): ArrayList<User> = mapEntities(this, typeList)
}
