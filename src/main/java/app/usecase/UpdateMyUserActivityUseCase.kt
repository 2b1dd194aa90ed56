/*
 * Stores a new activity in UserService and asks it to push the update, passing the caller's
 * callback through for the result.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.RealtimeInfo
import service.UserService

/**
 * Updates the user's activity when it differs from the current one.
 */
class UpdateMyUserActivityUseCase(
        private val userController: UserService
) : UseCase<UseCase.RequestValues?, RealtimeInfo.Activity>() {

    class RequestValues(val activity: RealtimeInfo.Activity) : UseCase.RequestValues

    override val name = UpdateMyUserActivityUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<RealtimeInfo.Activity>) {
        // The cast throws for null or any other RequestValues type.
        val request = requestValues as RequestValues

        val oldActivity = userController.getActivity()
        val activity = request.activity
        // When the activity equals the current one, nothing is sent and the callback is never
        // called.
        if (activity != oldActivity) {
            // The local value is set before the update result arrives, so it does not depend on
            // that result.
            userController.setActivity(activity)
            userController.updateActivity(request.activity, callback)
        }
    }
}
