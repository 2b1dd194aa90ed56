/*
 * Delivers a task's exception: if the owner has handled the request or is inactive, onError is
 * dispatched to the callback, otherwise the exception is logged and rethrown.
 */
package app.usecase

import app.core.Tracker.LogLevel

class CallbackErrorTask(
        private val task: UseCase.SafeZoneTaskScope,
        private val exception: Exception
) : Function0<Unit> {
    override fun invoke() {
        Thread.currentThread().name = "ce." + task.owner.getName()
        if (task.owner.handled.contains(task.request) || !task.owner.isActive()) {
            task.owner.dispatch { task.callback.onError(exception) }
            task.owner.lifecycle?.start()
        } else {
            // The lifecycle is restarted before the throw, since nothing after the throw would
            // run.
            task.owner.lifecycle?.start()
            task.owner.tracker.log(LogLevel.CALLBACK, "Callback error", exception, task.owner.getName())
            throw exception
        }
    }
}
