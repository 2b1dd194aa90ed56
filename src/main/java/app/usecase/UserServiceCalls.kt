package app.usecase

import service.UserService

// The sign-in callbacks hand on the server user's optional fields as they come; as in
// UpdateMyLocalUserUseCase, a missing one leaves the stored value as it is.

fun UserService.cancelDelegation(token: String?) = token?.let { cancelDelegation(it) }

fun UserService.addContact(refreshToken: String?) = refreshToken?.let { addContact(it) }

fun UserService.changePassword(id: String?) = id?.let { changePassword(it) }

fun UserService.setPinCode(email: String?) = email?.let { setPinCode(it) }

fun UserService.setSecret(firebaseId: String?) = firebaseId?.let { setSecret(it) }
