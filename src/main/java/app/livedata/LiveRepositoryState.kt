/*
 * Snapshot published by LiveRepository: data, last error, working flag.
 */
package app.livedata

data class LiveRepositoryState<T>(val data: T?, val lastError: Exception?, val isWorking: Boolean)
