package com.prinora.fami

import app.externalevents.ForegroundTracker
import org.junit.rules.TestWatcher
import org.junit.runner.Description

/**
 * Robolectric starts a new WolaMapsApplication for each test of a class in the same JVM, while the
 * app sets its one-per-process singletons once (a second set throws). After each test they are
 * cleared, as a new process would have them, so the next test's start sets them again.
 */
class AppRestart : TestWatcher() {
    override fun finished(description: Description) {
        g.j.b.u.p = null
        ForegroundTracker.instance = null
    }
}
