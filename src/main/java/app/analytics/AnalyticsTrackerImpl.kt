/*
 * Implements Tracker by sending analytics events to Firebase Analytics and sending logs, custom
 * keys and non-fatal exceptions to Firebase Crashlytics. Each track method puts one named
 * parameter into a Bundle, wraps the event name in a typed event object and passes both to
 * sendEvent. Warnings and errors go through logToCrashlytics, which builds a message and writes it
 * to Crashlytics or logcat. It then marks LoggedExceptionWrapper instances as logged, sets the
 * user id and asks sendNonFatalAlert whether to record the throwable. The set methods only write
 * Crashlytics custom keys, which are attached to later crash reports.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.exceptions.LoggedExceptionWrapper
import com.prinora.domain.exceptions.WithoutConnectivityException
import com.prinora.domain.exceptions.WolaException
import com.prinora.maps.WolaMapsApplication
import app.core.Tracker
import app.core.EventChatBoolean
import app.core.EventDevFloat
import app.core.EventDevText
import app.core.EventGroupInt
import app.core.EventLoginInt
import app.core.EventMeetingPointBoolean
import app.core.EventNoParams
import app.core.EventPermissionRequestBoolean
import app.core.EventPremiumInt
import app.core.EventProfileBoolean
import app.core.EventProfileSourceBoolean
import app.core.EventWola
import app.logging.crashlyticsLog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class AnalyticsTrackerImpl(context: Context) : Tracker {

    companion object {

        @JvmStatic
        fun getInstance(): Tracker = WolaMapsApplication.tracker

        const val ZERO: Int = 0
    }

    /**
     * These event keys are fixed strings, and callers read them through the Tracker getters below.
     */
    private val sendFamiKey: String = "SEND_FAMI"

    private val sendFamiGroupKey: String = "SEND_FAMI_GROUP"

    private val cancelFamiKey: String = "CANCEL_FAMI"

    private val changeFamiKey: String = "CHANGE_FAMI"

    private val declineFamiKey: String = "DECLINE_FAMI"

    private val stopWolaKey: String = "STOP_WOLA"

    private val joinWolaKey: String = "JOIN_WOLA"

    override fun getSendFamiKey(): String = sendFamiKey

    override fun getSendFamiGroupKey(): String = sendFamiGroupKey

    override fun getCancelFamiKey(): String = cancelFamiKey

    override fun getChangeFamiKey(): String = changeFamiKey

    override fun getDeclineFamiKey(): String = declineFamiKey

    override fun getStopWolaKey(): String = stopWolaKey

    override fun getJoinWolaKey(): String = joinWolaKey

    /**
     * Analytics is bound to the context passed to the constructor, while Crashlytics comes from
     * its process-wide instance.
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun logDebug(tag: String, message: String) {
        // Debug messages are written at INFO priority through crashlyticsLog and never record an
        // exception.
        crashlyticsLog(crashlytics, Log.INFO, tag, message)
    }

    override fun logWarning(
        errorId: String,
        message: String,
        throwable: Throwable?,
        tag: String
    ) {
        // The true flag makes logToCrashlytics use WARN priority.
        logToCrashlytics(errorId, message, throwable, tag, true)
    }

    override fun logError(
        errorId: String,
        message: String,
        throwable: Throwable?,
        tag: String
    ) {
        // The false flag makes logToCrashlytics use ERROR priority.
        logToCrashlytics(errorId, message, throwable, tag, false)
    }

    override fun logErrorWithoutThrowable(
        errorId: String,
        message: String,
        tag: String
    ) {
        // With a null throwable only the message is logged, and the non-fatal check at the end of
        // logToCrashlytics is skipped.
        logError(errorId, message, null, tag)
    }

    override fun logWarningWithoutThrowable(
        errorId: String,
        message: String,
        tag: String
    ) {
        logWarning(errorId, message, null, tag)
    }

    override fun logMessage(tag: String, message: String) {
    }

    override fun setForegroundState(isInForeground: Boolean, tag: String) {
        (if (isInForeground) "App went to foreground" else "App went to background")
            .also {
                logMessage(tag, it)
                crashlytics.log("App went to ".plus(if (isInForeground) "foreground" else "background"))
                // The flag is stored as the string "true" or "false", because the key is given a
                // string value.
                crashlytics.setCustomKey("KeyIsInForeground", "$isInForeground")
            }
    }

    override fun trackRegisterEvent(event: String, byHuman: Boolean) {
        val trackerParams = Bundle()
        // IS_FROM_REGISTER carries the byHuman flag.
        trackerParams.putBoolean(
            "IS_FROM_REGISTER",
            byHuman
        )
        sendEvent(EventProfileBoolean(event), trackerParams)
    }

    override fun trackFloatEvent(event: String, param: Float) {
        EventDevFloat(event).let {
            val bundle = Bundle()
            bundle.putFloat("SOME_FLOAT", param)
            sendEvent(it, bundle)
        }
    }

    override fun trackSourceEvent(
        event: String,
        source: Tracker.LogLevel.EventSourceType,
        byHuman: Boolean
    ) {

        val trackerParams = Bundle()
        // The source enum is sent as its value string.
        trackerParams.putString("FROM", source.value)
        trackerParams.putBoolean("IS_FROM_REGISTER", byHuman)
        sendEvent(EventProfileSourceBoolean(event), trackerParams)
    }

    override fun trackWolaTime(event: String, wolaTime: String) {
        val trackerParams = Bundle()
        // The time is sent as text exactly as the caller formatted it.
        trackerParams.putString("FAMI_TIME", wolaTime)
        sendEvent(EventWola(event), trackerParams)
    }


    override fun trackTextEvent(event: String, someText: String) {
        EventDevText(event).let {
            val trackerParams = Bundle()
            trackerParams.putString("SOME_TEXT", someText)
            sendEvent(it, trackerParams)
        }
    }

    override fun trackGroupEvent(event: String, forWhat: Boolean) {

        EventChatBoolean(event).let {
            val trackerParams = Bundle()
            trackerParams.putBoolean("IS_GROUP", forWhat)
            sendEvent(it, trackerParams)
        }
    }

    override fun setCurrentScreen(screenName: String) {
        // Writing both a log line and a LastScreen key means a crash report shows the screen
        // history and the most recent screen.
        crashlytics.log("Screen ".plus(screenName))
        crashlytics.setCustomKey("LastScreen", screenName)
    }

    override fun setDebugBuild(isDebugBuild: Boolean) {
        crashlytics.setCustomKey("IsDebugBuild", "$isDebugBuild")
    }

    override fun setHardware(value: String) {
        crashlytics.setCustomKey("Hardware", value)
    }

    override fun setDeviceId(deviceId: String) {
        crashlytics.setCustomKey("DeviceId", deviceId)
    }

    override fun setGitCommit(gitCommit: String) {
        crashlytics.setCustomKey("GitCommit", gitCommit)
    }

    override fun setSplashCounter(splashCounter: Int) {
        // The counter is converted to a string before it is stored.
        crashlytics.setCustomKey("SplashCounter", splashCounter.toString())
    }

    override fun setPremiumState(premiumState: PremiumState.Kind) {
        // The premium kind is stored as its text.
        crashlytics.setCustomKey("IsPremium", premiumState.text)
    }

    override fun trackEnabledEvent(event: String, forWhat: Boolean) {
        val trackerParams = Bundle()
        trackerParams.putBoolean(
            "IS_ENABLED",
            forWhat
        )
        sendEvent(EventPermissionRequestBoolean(event), trackerParams)
    }

    override fun trackEvent(event: String) {
        // The bundle is null here, so the event is sent with no parameters.
        sendEvent(EventNoParams(event), null)
    }

    override fun trackCurrentLocation(event: String, isMyCurrentLocation: Boolean) {

        EventMeetingPointBoolean(event).let {
            val trackerParams = Bundle()
            trackerParams.putBoolean(
                "IS_CURRENT_LOCATION", isMyCurrentLocation
            )
            sendEvent(it, trackerParams)
        }
    }

    override fun trackPeopleCount(event: String, people: Int) {
        EventGroupInt(event).let {
            val trackerParams = Bundle()
            trackerParams.putInt("PEOPLE_COUNT", people)
            sendEvent(it, trackerParams)
        }
    }

    override fun trackAttempts(event: String, attempts: Int) {
        EventLoginInt(event).let {
            val trackerParams = Bundle()
            trackerParams.putInt("ATTEMPTS", attempts)
            sendEvent(it, trackerParams)
        }
    }

    override fun trackType(event: String, type: Int) {
        EventPremiumInt(event).let {
            val trackerParams = Bundle()
            trackerParams.putInt("TYPE", type)
            sendEvent(it, trackerParams)
        }
    }


    fun logToCrashlytics(
        errorId: String,
        message: String,
        throwable: Throwable?,
        tag: String,
        isWarning: Boolean
    ) {
        throwable?.printStackTrace()
        // The message is the error id and text, plus a line describing the throwable. A
        // WolaException uses its own toString, and any other throwable shows its class name and
        // message. For example, "E1", "fail" and IOException("x") give "E1 - fail\nIOException:
        // x".
        val infoMessage = "$errorId - $message" + when {
            throwable is WolaException -> "\n$throwable"
            throwable != null -> "\n" + throwable.javaClass.simpleName + ": " + throwable.message
            else -> ""
        }

        // A wrapper that was already logged goes only to logcat
        val isForEachThrowableUniqueException =
            (throwable is LoggedExceptionWrapper && throwable.logged)
        // Both branches are the same apart from the priority, which is WARN for warnings and ERROR
        // for errors.
        if (isWarning) {
            if (!isForEachThrowableUniqueException) {
                crashlyticsLog(crashlytics, Log.WARN, tag, infoMessage)
            } else {
                Log.w(tag, infoMessage)
            }
        } else {
            if (!isForEachThrowableUniqueException) {
                crashlyticsLog(crashlytics, Log.ERROR, tag, infoMessage)
            } else {
                Log.e(tag, infoMessage)
            }
        }

        // The flag is set only after the check above, so the first logging of a wrapper still
        // reaches Crashlytics and only later passes of the same wrapper stay in logcat.
        if (throwable is LoggedExceptionWrapper) {
            throwable.logged = true
        }
        // The user id is looked up again on every call, so Crashlytics follows whichever user is
        // current.
        val currentUserGuid = DependencyContainer.userService.getMyUserId()

        // A null id is reported as "unknown".
        crashlytics.setUserId(currentUserGuid ?: "unknown")

        // Nothing is recorded when there is no throwable. Otherwise sendNonFatalAlert decides, and
        // already-logged wrappers can still be recorded.
        if (throwable != null && sendNonFatalAlert(throwable)) {
            crashlytics.recordException(throwable)
        }
    }

    // Network failures and the error codes at these ordinals are not recorded as non-fatals
    fun sendNonFatalAlert(throwable: Throwable?): Boolean {
        // The branches are checked in order, so a WolaException is judged only by its error code.
        // A code with ordinal 57 returns false, and one with ordinal 3 returns true. Because
        // ordinals follow the enum's declaration order, reordering that enum changes which codes
        // are skipped. A wrapper is judged by its cause, so a wrapper around an
        // UnknownHostException returns false. A wrapper with a null cause reaches the else branch
        // and returns true.
        return when {
            throwable is WolaException ->
                throwable.errorCode.ordinal !in listOf(0, 57, 69, 71)

            (throwable is UnknownHostException
                    || throwable is ConnectException
                    || throwable is SocketTimeoutException
                    || throwable is WithoutConnectivityException
                    ) -> false

            (throwable is LoggedExceptionWrapper
                    ) -> sendNonFatalAlert(throwable.cause)

            else -> true
        }
    }

    fun sendEvent(
        event: Tracker.AnalyticsEvent,
        bundle: Bundle?
    ) {
        // The event name and the bundle's string form are passed to logMessage before sending.
        logMessage("TrackerImpl", "Event ".plus(event.name).plus(' ').plus(bundle))
        // Firebase receives the typed event's name, and the bundle may be null.
        analytics.logEvent(event.name, bundle)
    }

}
