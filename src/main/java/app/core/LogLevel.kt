package app.core

/** Imported by some callers under app.core. */
typealias LogLevel = Tracker.LogLevel
