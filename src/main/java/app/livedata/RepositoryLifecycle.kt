package app.livedata

/**
 * Receives the active and inactive callbacks of an [ObservedLiveData].
 */
interface RepositoryLifecycle {

    /**
     * Called when the livedata loses its last active observer.
     */
    fun deactivate()

    /**
     * May be called more than once.
     */
    fun activate()
}
