package app.db.migration

/**
 * Tells the network clients whether the device has a connection.
 */
interface NetworkStatusHelper {
    val isConnected: Boolean

    fun isOnline(): Boolean = isConnected
}
