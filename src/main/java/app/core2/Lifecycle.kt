/*
 * Declares starting and stopping syncing, plus a tag for logging.
 */
package app.core2

interface Lifecycle {
    fun startSync()
    fun stopSync()
    val logTag: String
}
