/*
 * Searches users by the same text twice: first through searchUsers, then through searchByPhrase.
 * It returns both result lists joined in that order through a single callback.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.Type
import com.prinora.domain.exceptions.WolaException
import service.UserService

open class SearchUsersUseCase(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues, List<SearchItem>>() {

  @Throws(WolaException::class)
  override fun execute(requestValues: RequestValues, callback: ValueCallback<List<SearchItem>>) {
    val values = requestValues as SearchUsersRequestValues
    val userRegistered = Type.USER_REGISTERED
    val userUnregistered = Type.USER_UNREGISTERED
    // Each user becomes a SearchItem with an empty subtitle, typed as registered or unregistered
    // by isWolaUser.
    val localSearchResults = userController.searchUsers(values.searchText, false, false).map {
      SearchItem(
          it.id, it.username, subtitle = "", type = if (it.isWolaUser) userRegistered else userUnregistered, searchText = values.searchText,
          user = it
      )
    }
    val serverSearchResults = userController.searchByPhrase(values.searchText).map {
      SearchItem(it.id, it.username, "", if (it.isWolaUser) userRegistered else userUnregistered, values.searchText,
          user = it)
    }
    // Both searches run on the calling thread, and the callback fires once with the joined list.
    callback.onResult(localSearchResults + serverSearchResults)

  }

  class SearchUsersRequestValues(val searchText: SearchText) : RequestValues
}
