/*
 * Reads the server's reply to the authenticated disable-device operation and returns the device's
 * enabled flag as a Boolean boxed in Any.
 */
package app.api.query

class DisableDeviceMutation : BaseVariablesQuery<Any>(null) {
    override val operationName: String = OPERATION_NAME

    override val authenticated: Boolean = true

    @Throws(Exception::class)
    override fun parseData(response: String): Any {
        val jsonObject = parseResponse(response)
        val data = jsonObject.getJSONObject("data")
        val disableDeviceJSONObject = data.getJSONObject("disableDevice")
        val deviceJSONObject = disableDeviceJSONObject.getJSONObject("device")
        // Each getJSONObject step throws if its key is missing, so a partial reply fails here
        // instead of yielding a default.
        return deviceJSONObject.getBoolean("enabled")
    }

    companion object {

        private const val OPERATION_NAME = "devices:DisableDevice"
    }
}
