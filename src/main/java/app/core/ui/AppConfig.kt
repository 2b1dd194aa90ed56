package app.core.ui

/** The app's log level, read before a click is logged; 0 logs everything. */
object AppConfig {
    @JvmField
    var logLevel = 0
}
