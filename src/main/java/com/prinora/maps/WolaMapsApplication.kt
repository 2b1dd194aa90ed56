/*
 * Sets up the process in onCreate. It stores the static instance and tracker, pulls collaborators
 * from DependencyContainer, runs initOneSignal and creates notification channels, then hooks a
 * foreground listener that toggles presence, contact sync and the external events hub. The order
 * matters: initTracker needs tracker assigned, initOneSignal needs appExecutor from
 * initDependencies, and observeUserLogin runs last. Login arrives by two paths, the stored local
 * user and each DidLogInEvent, and both end in registerOneSignalUser.
 */
package com.prinora.maps

import android.content.Context
import app.core.ThreadExecutors
import app.core.Tracker
import app.usecase.GetMyLocalUserUseCase
import app.usecase.UpdateMyPresenceUseCase
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.externalevents.EventHelperImpl
import app.externalevents.ExternalEventsHub
import app.externalevents.ForegroundTracker
import app.chat.push.PushNotification
import app.chat.adapter.ContactSyncManager
import app.chat.adapter.SessionHolder
import app.chat.adapter.UpdateTimeLambda
import app.db.migration.AppPreferences
import com.google.firebase.FirebaseApp
import com.prinora.domain.DidLogInEvent
import com.prinora.domain.entity.MyUser
import g.d.a0.m
import g.g.c.c
import app.util.g2
import g.j.b.b0
import g.j.b.i
import g.j.b.o
import g.j.b.t
import g.j.b.u
import g.j.b.w
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication as f

class WolaMapsApplication : f() {
    /**
     * These three are assigned in initDependencies; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appExecutor : ThreadExecutors
    lateinit var getMyLocalUserUseCase : GetMyLocalUserUseCase
    lateinit var updateMyPresenceUseCase : UpdateMyPresenceUseCase

    companion object {
        /**
         * Set in onCreate; theTracker reads it, so calls such as the one in
         * OneSignalUserIdCallback throw if they arrive before onCreate.
         */
        @get:JvmStatic
        lateinit var tracker : Tracker
        lateinit var instance : WolaMapsApplication
        @get:JvmStatic val theTracker : Tracker get() = tracker
        @get:JvmStatic val theInstance : WolaMapsApplication get() = instance

        @JvmField var trackingEnabled = true
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    /**
     * Needs appExecutor, so it must run after initDependencies.
     */
    fun initOneSignal() {
        c.g(this)

        val oneSignal = g.g.c.o.e.a()
        oneSignal.c(true)

        // Runs off the main thread; the user id wins, and the device id is used only when it is
        // null, not when empty.
        appExecutor.postToBackground {
            // Assumes locationClient is an AppPreferences; any other type throws
            // ClassCastException on the background thread.
            val info = DependencyContainer.locationClient as AppPreferences
            val fingerPrint = info.userId ?: info.deviceId
            oneSignal.d(fingerPrint)
        }
    }

    /**
     * Needs tracker already assigned, which onCreate does just before calling this.
     */
    fun initTracker() {
        tracker.setDebugBuild(false)
        tracker.setGitCommit("18e12b038de7ea9364d1f9d51aeec4ae204a4aec")
    }

    fun initDependencies() {
        appExecutor = DependencyContainer.appExecutor
        getMyLocalUserUseCase = DependencyContainer.getMyLocalUserUseCase()
        updateMyPresenceUseCase = DependencyContainer.updateMyPresenceUseCase()
        // Replaces the static session holder on each call.
        SessionHolder.instance = SessionHolder(DependencyContainer.locationClient, DependencyContainer.userService)
    }

    fun observeUserLogin() {
        // Covers a user already stored at startup; the subscription below covers logins, so the
        // same user may be registered twice.
        getMyLocalUserUseCase.getUserAsync { registerOneSignalUser(user = it) }

        val eventBus = DependencyContainer.eventBus
        val className = DidLogInEvent::class.java.simpleName
        (eventBus as EventHelperImpl).subscribeSticky<DidLogInEvent>(this, className) {
            val user = it.user
            registerOneSignalUser(user)
        }
    }

    fun registerOneSignalUser(user: MyUser) {
        val userExternalId = user.email
        // A null or empty email takes the else branch. For "" isNotEmpty is false, and for null
        // the safe call yields null, which is not == true.
        if (userExternalId?.isNotEmpty() == true) {
            theTracker.logMessage("WolaMapsApplication", "Registering one signal external user id for $userExternalId")
            g2.D(userExternalId, OneSignalUserIdCallback)
        } else {
            theTracker.logErrorWithoutThrowable(Tracker.tag, "Should not log in with null email $user", "WolaMapsApplication")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Firebase starts here rather than from its manifest provider, before the tracker uses it.
        FirebaseApp.initializeApp(this)
        instance = this

        tracker = AnalyticsTrackerImpl(this)
        initTracker()
        initDependencies()
        initOneSignal()

        PushNotification.createChannels(this)

        m.a(this)
        val oneSignal = g2.I(this)
        oneSignal.c(null)
        oneSignal.a(g2.p.None)
        oneSignal.b()

        g2.F(false)

        // Creates and registers the lifecycle tracker only when none exists; an existing one is
        // reused and only gets the listener below.
        if (ForegroundTracker.instance == null) {
            ForegroundTracker.instance = ForegroundTracker()
            registerActivityLifecycleCallbacks(ForegroundTracker.instance)
        }

        // Backgrounding marks presence as offline and stops sync and events; foregrounding
        // reverses this and resubscribes the session.
        ForegroundTracker.instance!!.addListener(object : ForegroundTracker.ForegroundListener {
            override fun onBackground() {
                updateMyPresenceUseCase.execute(
                        UpdateMyPresenceUseCase.UpdateMyPresenceRequestValues(online = false), null)
                ContactSyncManager.getInstance().cancel()
                DependencyContainer.externalEventsHub.stop()
            }

            override fun onForeground() {
                updateMyPresenceUseCase.execute(
                        UpdateMyPresenceUseCase.UpdateMyPresenceRequestValues(online = true), null)
                ContactSyncManager.getInstance().scheduleSync()
                SessionHolder.theInstance.let { it.userController.observeTimestamp(UpdateTimeLambda(it)) }
                DependencyContainer.externalEventsHub.start()
            }
        })

        val appContext = applicationContext
        val db = t(appContext)
        val provider = o(appContext)
        val ui = w()
        val serviceNotification = u.f.a
        val session = b0(provider)
        val transport = i(appContext, ui, u.o, db, provider, session)
        val api = u(appContext, transport, provider, null, serviceNotification, null, session, null, false, false)
        // Locks on u's class so the null check and the assignment of u.p happen together; a second
        // creation throws IllegalStateException instead of replacing the instance.
        synchronized(u::class.java) {
            if (u.p != null) {
                throw IllegalStateException("Singleton instance already exists.")
            }
            u.p = api
        }
        // Reached only after u.p is set; if that check throws, these managers and the login
        // observation never start.
        DependencyContainer.geofenceManager.start()
        DependencyContainer.premiumManager.startObserving()
        DependencyContainer.billingManager.registerEventListeners()

        observeUserLogin()
    }
}
