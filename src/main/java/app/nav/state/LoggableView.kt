package app.nav.state

/**
 * A screen that names its fragment tag and logs errors its presenter only records.
 */
interface LoggableView {
    val fragmentName: String

    val logTag: String
        get() = fragmentName

    fun logError(exception: Throwable)
}
