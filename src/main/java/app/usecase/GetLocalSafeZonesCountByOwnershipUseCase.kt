/*
 * Counts the safe zones owned by the current user from local data, without requiring sign-in. It
 * answers only through onResult and has no error branch.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import com.prinora.domain.entity.UserId
import service.SafeZoneService
import service.UserService

class GetLocalSafeZonesCountByOwnershipUseCase(
    private val safeZoneController: SafeZoneService,
    private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues, Int>() {

    override val name: String = "GetLocalSafeZonesCountByOwnershipUseCase"

    override fun requiresAuth(): Boolean {
        return false
    }

    override fun execute(
        requestValues: UseCase.RequestValues,
        callback: ValueCallback<Int>
    ) {
        // By ownership
        val myUserId = userController.getMyUserId()
        // A null or empty id gives 0 after a warning, so a caller can't tell a missing user from a
        // user who owns no zones.
        if (!myUserId.isNullOrEmpty()) {
            callback.onResult(safeZoneController.getSafeZoneCount(myUserId))
        } else {
            tracker.warning(
                Tracker.SAFE_ZONES,
                "Can't evaluate zone count because myUser is ${myUserId?.let {
                    UserId(
                        it
                    )
                }}",
                name
            )
            callback.onResult(0)
        }
    }
}
