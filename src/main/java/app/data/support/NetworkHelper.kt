/*
 * Answers whether the device is online by asking the system ConnectivityManager about its active
 * network.
 */
package app.data.support

import android.content.Context
import android.net.ConnectivityManager
import app.db.migration.NetworkStatusHelper

/**
 * Reads the connection state from the system's ConnectivityManager.
 */
class NetworkHelper(private val context: Context) : NetworkStatusHelper {
    /**
     * activeNetworkInfo is null when no network is active. The == true comparison turns that null
     * into false.
     */
    @Suppress("DEPRECATION")
    override val isConnected: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
