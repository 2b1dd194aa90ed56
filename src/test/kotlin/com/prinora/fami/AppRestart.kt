package com.prinora.fami

import app.analytics.DependencyContainer
import app.externalevents.ForegroundTracker
import com.google.firebase.FirebaseApp
import com.squareup.picasso.PicassoProvider
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Robolectric

/**
 * Robolectric starts a new WolaMapsApplication for each test of a class in the same JVM, while the
 * app sets its one-per-process singletons once (a second set throws). After each test they are
 * cleared, as a new process would have them, so the next test's start sets them again; so are
 * Firebase's apps and the in-app notices' screens and queue. Before each test the manifest's
 * provider that hands Picasso its context is installed, as Android does at the start (Robolectric
 * doesn't).
 */
class AppRestart : TestWatcher() {
    override fun starting(description: Description) {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.prinora.fami.com.squareup.picasso")
    }

    override fun finished(description: Description) {
        g.j.b.u.p = null
        ForegroundTracker.instance = null
        FirebaseApp.clearInstancesForTest()
        with(DependencyContainer.chatMapper.queue) { synchronized(this) { items.clear(); navigators.clear(); currentView = null; container = null } }
    }
}
