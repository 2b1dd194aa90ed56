/*
 * Runs the user search unchanged and only reports itself under its own name.
 */
package app.usecase

import service.UserService

class SearchUserNotRegisteredWithNameUseCase(userController: UserService) : SearchUsersUseCase(userController) {
  override val name: String = "SearchUserNotRegisteredWithNameUseCase"
}
