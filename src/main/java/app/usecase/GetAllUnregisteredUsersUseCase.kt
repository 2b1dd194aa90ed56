/*
 * Builds two search lists from the user service. Blocked users become USER_UNREGISTERED items, and
 * non-contacts become USER_REGISTERED items. Every item is keyed by msisdn, titled with the
 * username and carries the user. Both lists reach the value callback together in one result. The
 * request values are ignored.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.Type
import com.prinora.domain.exceptions.WolaException
import service.UserService

class GetAllUnregisteredUsersUseCase(
    private val userController: UserService
) : SafeZoneUseCase<UseCase.RequestValues?, GetAllUnregisteredUsersUseCase.ResultValues>() {

    /**
     * The two lists stay separate so callers can tell which service query each item came from;
     * either list may be empty.
     */
    data class ResultValues(
        val unregisteredUsers: List<SearchItem>,
        val usersWithoutRelationship: List<SearchItem>
    ) : BaseEntity

    override val name: String = "GetAllUnregisteredUsersUseCase"

    @Throws(WolaException::class)
    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<ResultValues>) {
        val unregisteredUsers = userController.getBlockedUsers().map { user ->
            SearchItem(id = user.msisdn, title = user.username, type = Type.USER_UNREGISTERED, user = user)
        }

        val registeredUsersWithoutRelationship = userController.getNonContacts().map { user ->
            SearchItem(id = user.msisdn, title = user.username, type = Type.USER_REGISTERED, user = user)
        }

        callback.onResult(ResultValues(unregisteredUsers, registeredUsersWithoutRelationship))
    }
}
