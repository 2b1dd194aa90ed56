/*
 * When invoked, adds the GeofenceManagerImpl as an observer of its safe-zones LiveData or removes
 * it, picked by action.
 */
import app.billing.GeofenceManagerImpl

// action 0 starts observing the safe zones tracker, action 1 stops it
internal class LiveDataObserveAction(val action : Int, val manager : GeofenceManagerImpl) : Function0<Unit> {
    override operator fun invoke() {
   when(action) {
        // observeForever has no lifecycle owner, so this observer stays attached until action 1
        // removes it; a null liveData throws instead.
        0 -> (manager.safeZonesLiveRepository.liveData ?: throw NullPointerException("null cannot be cast to non-null type androidx.lifecycle.LiveData<com.prinora.data.repository.LiveRepositoryState<T>>")).observeForever(manager)
       1 -> (manager.safeZonesLiveRepository.liveData ?: throw NullPointerException("null cannot be cast to non-null type androidx.lifecycle.LiveData<com.prinora.data.repository.LiveRepositoryState<T>>")).removeObserver(manager)
       else -> throw NullPointerException()
   }
}
}
