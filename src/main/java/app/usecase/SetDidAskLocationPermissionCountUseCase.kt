/*
 * Takes the count from a PermissionCountValues request and passes it to the user service's
 * setPremiumLevel. It then reports Unit synchronously, with no error path.
 */
package app.usecase

import service.UserService
import app.image.loader.ValueCallback

class SetDidAskLocationPermissionCountUseCase(val userController: UserService) : CallbackUseCase<UseCase.RequestValues, Unit>() {
    /**
     * Equality depends only on count. The hash is the count itself, so a request with count 3
     * hashes to 3 and equals any other request with count 3.
     */
    class PermissionCountValues(val count: Int) : RequestValues {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PermissionCountValues) return false

            if (count != other.count) return false

            return true
        }

        override fun hashCode(): Int {
            return count
        }

        override fun toString(): String {
            return "RequestValues(value=$count)"
        }
    }

    override fun execute(requestValues: RequestValues, callback: ValueCallback<Unit>) {
        // Requests of any other type fail this cast.
        val converted = requestValues as PermissionCountValues
        userController.setPremiumLevel(converted.count)
        // Runs only after setPremiumLevel returns.
        callback.onResult(Unit)
    }

    override val name = "SetDidAskLocationPermissionCountUseCase"
}
