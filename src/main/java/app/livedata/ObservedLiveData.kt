/*
 * Forwards LiveData's active and inactive callbacks to an optional RepositoryLifecycle; with none
 * set, they do nothing.
 */
package app.livedata

import androidx.lifecycle.MutableLiveData

class ObservedLiveData<T> : MutableLiveData<T>() {

    var observer: RepositoryLifecycle? = null

    override fun onActive() = observer?.activate() ?: Unit

    override fun onInactive() = observer?.deactivate() ?: Unit
}
