package com.prinora.fami

/**
 * Runs [job] and fails when an exception escapes one of the app's threads meanwhile: the default
 * uncaught-exception handler that the app's start left (Crashlytics') is wrapped, and each
 * exception is kept, also one that the wrapped handler itself throws.
 */
fun noThreadDies(job: () -> Unit) {
    val escaped = java.util.Collections.synchronizedList(ArrayList<String>())
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
        escaped += "${thread.name}: ${exception.stackTraceToString()}"
        try {
            previous?.uncaughtException(thread, exception)
        } catch (fault: Throwable) {
            escaped += "${thread.name}, its handler: ${fault.stackTraceToString()}"
        }
    }
    try {
        job()
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(previous)
    }
    if (escaped.isNotEmpty()) throw AssertionError("a thread died: " + escaped.joinToString("\n"))
}
