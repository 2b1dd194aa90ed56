/*
 * Syncs the device agenda with the server. It registers a listener on the local agenda provider;
 * when users load, it saves them, sends them to syncContacts and then saves the list the server
 * returns. The Boolean result is true after a successful sync or an empty agenda. It is false
 * after a failure, which is reported to the tracker.
 */
package app.usecase

import app.core.Tracker
import app.geocode.UserListProvider
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.messageOrNull
import com.prinora.domain.entity.User
import service.UserService

class SyncAgendaContactsUseCase(private val localAgendaProvider: UserListProvider,
                                private val userController: UserService) : SafeZoneUseCase<UseCase.RequestValues?, Boolean>() {

    /** Whether the agenda is synced on its own; the search presenter switches it off. */
    var autoSync = true

    /** Reads the agenda in the background; [callback] gets the result through the callback dispatcher (the screen's queue). */
    fun runWithCallback(callback: (Boolean) -> Unit) = invoke(callback)

    fun execute(callback: (Boolean) -> Unit) = runWithCallback(callback)

    override fun execute(requestValues: RequestValues?, booleanCallback: ValueCallback<Boolean>) {
        // The result is only delivered once the provider calls onUsersLoaded; execute itself
        // returns without answering.
        localAgendaProvider.setUsersListener(object : UserListProvider.UsersListener {
            override fun onUsersLoaded(localUsers: List<User>) {
                if (localUsers.isNotEmpty()) {
                    // Local contacts are saved before the server call, so they stay stored even if
                    // the sync fails.
                    userController.saveContacts(localUsers)
                    userController.syncContacts(localUsers, object : ResultCallback<List<User>> {
                        override fun onError(exception: Throwable) {
                            // A failure becomes false rather than an error, so the exception only
                            // reaches the tracker.
                            tracker().reportException(Tracker.LogLevel.CONTACTS_SYNC_FAILED, exception.messageOrNull(), exception, "SyncAgendaContactsUseCase")
                            booleanCallback.onResult(false)
                        }

                        override fun onSuccess(response: List<User>) {
                            userController.saveContacts(response)
                            booleanCallback.onResult(true)
                        }
                    })
                } else
                    booleanCallback.onResult(true)
            }
        })
    }

    override val name: String = "SyncAgendaContactsUseCase"
}
