/*
 * Declares the logging and analytics calls the app makes, together with the string constants
 * passed to them as error ids, tags and event names. Implementers supply only the abstract
 * members: the key getters, the base log methods, the state setters and the typed track methods.
 * Every other method has a default body that passes its arguments to one of those, so a change to
 * a base method changes all of its aliases. LogLevel and the companion object hold plain string
 * constants with no behaviour, and several of them share a value.
 */
package app.core

import com.prinora.domain.entity.PremiumState

/**
 * The app's logging and analytics surface. AnalyticsTrackerImpl sends logs to Crashlytics and
 * events to Firebase Analytics; the short forms below hand on to its members.
 */
interface Tracker {

    /** An analytics event; its key is the name sent to Analytics. */
    interface AnalyticsEvent {
        /**
         * key is the only member an event must implement; the default name getter calls it on each
         * read, so both return the same string unless name is overridden.
         */
        fun key(): String

        val name: String get() = key()
    }

    /** Error ids, log areas and event names. */
    object LogLevel {
        /**
         * What reaches the logs is each constant's value, not its name. Pairs such as ERROR and
         * error, TAG and tag, or INFO and info hold equal strings, so they cannot be told apart
         * once they are logged.
         */
        const val ERROR: String = "ERROR"
        const val WARNING: String = "WARNING"
        /**
         * WARN holds "WARN" while WARNING holds "WARNING", so the two reach the logs as different
         * ids.
         */
        const val WARN: String = "WARN"
        const val CHAT: String = "CHAT"
        const val MEDIA: String = "MEDIA"
        const val IMAGE_CROPPER: String = "IMAGE_CROPPER"
        const val SAFE_ZONE: String = "SAFE_ZONE"
        const val DEFAULT: String = "DEFAULT"
        const val tag: String = "TAG"
        const val error: String = "ERROR"
        const val GRAPHQL_ERROR: String = "GRAPHQL_ERROR"
        const val DELEGATION: String = "DELEGATION"
        const val DEBUG: String = "DEBUG"
        const val TAG: String = "TAG"
        const val PERMISSIONS: String = "PERMISSIONS"
        const val LOGIN: String = "LOGIN"
        const val INFO: String = "INFO"
        const val WAKE_UP: String = "WAKE_UP"
        const val SAFE_ZONE_CREATION_FAILED: String = "SAFE_ZONE_CREATION_FAILED"
        const val RELATIONSHIP: String = "RELATIONSHIP"
        const val REALTIME: String = "REALTIME"
        const val PURCHASES: String = "PURCHASES"
        const val NAME_CHANGED: String = "NAME_CHANGED"
        const val LOCATION: String = "LOCATION"
        const val LIFECYCLE: String = "LIFECYCLE"
        const val GEOFENCE_ERROR: String = "GEOFENCE_ERROR"
        const val GENERAL: String = "GENERAL"
        const val G: String = "G"
        const val FIREBASE: String = "FIREBASE"
        const val FACEBOOK: String = "FACEBOOK"
        const val DEVICE: String = "DEVICE"
        const val AUTH: String = "AUTH"
        const val APP_VERSION: String = "APP_VERSION"
        const val info: String = "INFO"
        const val YEARLY_PURCHASE_CLICKED: String = "YEARLY_PURCHASE_CLICKED"
        const val UPDATED: String = "UPDATED"
        const val UNEXPECTED_PERMISSION_FAILURE: String = "UNEXPECTED_PERMISSION_FAILURE"
        const val SHARE_GENERIC: String = "SHARE_GENERIC"
        const val SESSION: String = "SESSION"
        const val SEARCH_CLOSED: String = "SEARCH_CLOSED"
        const val SAFE_ZONE_UPDATED: String = "SAFE_ZONE_UPDATED"
        const val SAFE_ZONE_NOTIFICATIONS_UPDATED: String = "SAFE_ZONE_NOTIFICATIONS_UPDATED"
        const val SAFE_ZONE_CREATED: String = "SAFE_ZONE_CREATED"
        const val RESEND_CODE_CLICKED: String = "RESEND_CODE_CLICKED"
        const val RELATIONSHIP_MEMBERS: String = "RELATIONSHIP_MEMBERS"
        const val REGISTRATION: String = "REGISTRATION"
        const val RECOVER_PASSWORD: String = "RECOVER_PASSWORD"
        const val RATE_LIMITED: String = "RATE_LIMITED"
        const val PUSH_TOKEN: String = "PUSH_TOKEN"
        const val PREMIUM: String = "PREMIUM"
        const val PHOTOS: String = "PHOTOS"
        const val PERMISSION: String = "PERMISSION"
        const val PARSING: String = "PARSING"
        const val NOTIFICATION: String = "NOTIFICATION"
        const val NAME_FIRST_SET: String = "NAME_FIRST_SET"
        const val MONTHLY_PURCHASE_CLICKED: String = "MONTHLY_PURCHASE_CLICKED"
        const val MISSING_TOKEN: String = "MISSING_TOKEN"
        const val MESSAGE_SENT: String = "MESSAGE_SENT"
        const val MEMBER_COUNT: String = "MEMBER_COUNT"
        const val MEETING_POINT_DELETED: String = "MEETING_POINT_DELETED"
        const val MAP: String = "MAP"
        const val LIVE: String = "LIVE"
        const val IMAGE_SENT: String = "IMAGE_SENT"
        const val GROUP_NAME_UPDATED: String = "GROUP_NAME_UPDATED"
        const val GROUP_NAME_SET: String = "GROUP_NAME_SET"
        const val GROUP_MEMBER_COUNT: String = "GROUP_MEMBER_COUNT"
        const val GROUP_MEMBERS: String = "GROUP_MEMBERS"
        const val GROUP_LEFT: String = "GROUP_LEFT"
        const val GROUP_COUNT_ERROR: String = "GROUP_COUNT_ERROR"
        const val GROUP_AVATAR_SELECTED: String = "GROUP_AVATAR_SELECTED"
        const val GROUP_AVATAR: String = "GROUP_AVATAR"
        const val GO_PREMIUM_CLICKED: String = "GO_PREMIUM_CLICKED"
        const val GEOFENCE_TRIGGER_LOW_ACCURACY: String = "GEOFENCE_TRIGGER_LOW_ACCURACY"
        const val GEOFENCE_TRIGGER_HIGH_ACCURACY: String = "GEOFENCE_TRIGGER_HIGH_ACCURACY"
        const val DEVICE_NAME_ERROR: String = "DEVICE_NAME_ERROR"
        const val DEVICE_INFO: String = "DEVICE_INFO"
        const val D: String = "D"
        const val CREATED: String = "CREATED"
        const val CONTACT_US_CLICKED: String = "CONTACT_US_CLICKED"
        const val CONTACTS_SYNC_FAILED: String = "CONTACTS_SYNC_FAILED"
        const val CONTACTS_PERMISSION_GRANTED: String = "CONTACTS_PERMISSION_GRANTED"
        const val CALLBACK: String = "CALLBACK"
        const val BATTERY_OPTIMIZATION: String = "BATTERY_OPTIMIZATION"
        const val AUDIO_SENT: String = "AUDIO_SENT"
        const val ACTIVITY_RECOGNITION: String = "ACTIVITY_RECOGNITION"
        const val EDIT_EMAIL: String = "EDIT_EMAIL"
        const val EDIT_NAME: String = "EDIT_NAME"
        const val EDIT_PASSWORD: String = "EDIT_PASSWORD"
        const val LIMIT_NOT_ALLOWED_UPGRADE: String = "LIMIT_NOT_ALLOWED_UPGRADE"
        const val BACK_NAVIGATION: String = "BACK_NAVIGATION"
        const val CONTACTS_PERMISSION: String = "CONTACTS_PERMISSION"
        const val LOCATION_PERMISSION: String = "LOCATION_PERMISSION"
        const val NAVIGATION: String = "NAVIGATION"

        /** Where a picked picture comes from. */
        enum class EventSourceType(val value: String) {
            /**
             * value is the lowercase string that travels with trackSourceEvent; the enum names
             * FROM_CAMERA and FROM_GALLERY are not what gets sent.
             */
            FROM_CAMERA("camera"),
            FROM_GALLERY("gallery")
        }
    }

    /**
     * These constants are reached as Tracker.X. CHAT and tag hold the same strings as
     * LogLevel.CHAT and LogLevel.tag.
     */
    companion object {
        const val ABOUT_CLICKED: String = "ABOUT_CLICKED"
        const val FACEBOOK_CONNECT_CLICKED: String = "FACEBOOK_CONNECT_CLICKED"
        const val LOGOUT_CLICKED: String = "LOGOUT_CLICKED"
        const val SUBSCRIPTION_CLICKED: String = "SUBSCRIPTION_CLICKED"
        const val WALKTHROUGH_CLICKED: String = "WALKTHROUGH_CLICKED"
        const val CHAT: String = "CHAT"
        const val GEOCODER: String = "GEOCODER"
        const val REALTIME_INFO: String = "REALTIME_INFO"
        const val RELATIONSHIPS: String = "RELATIONSHIPS"
        const val RG_DELETE_MEMBER: String = "RG_DELETE_MEMBER"
        const val RG_DELETE_MEMBER_ERROR: String = "RG_DELETE_MEMBER_ERROR"
        const val SAFE_ZONES: String = "SAFE_ZONES"
        const val SAFE_ZONE_NOTIFICATIONS: String = "SAFE_ZONE_NOTIFICATIONS"
        const val SAFE_ZONE_SELECTED: String = "SAFE_ZONE_SELECTED"
        const val UPDATE_PRESENCE_ERROR: String = "UPDATE_PRESENCE_ERROR"
        const val WOLA_JOINED: String = "WOLA_JOINED"
        const val tag: String = "TAG"
    }

    /**
     * Each key getter returns a string chosen by the implementation; nothing in this interface
     * fixes their values.
     */
    fun getSendFamiKey(): String
    fun getSendFamiGroupKey(): String
    fun getCancelFamiKey(): String
    fun getChangeFamiKey(): String
    fun getDeclineFamiKey(): String
    fun getStopWolaKey(): String
    fun getJoinWolaKey(): String

    /**
     * Every log short form below ends in one of these six abstract methods.
     */
    fun logDebug(tag: String, message: String)
    fun logMessage(tag: String, message: String)
    fun logWarning(errorId: String, message: String, throwable: Throwable?, tag: String)
    fun logError(errorId: String, message: String, throwable: Throwable?, tag: String)
    fun logErrorWithoutThrowable(errorId: String, message: String, tag: String)
    fun logWarningWithoutThrowable(errorId: String, message: String, tag: String)

    /**
     * The state setters have no default body, so each implementation decides where the value is
     * kept or sent.
     */
    fun setForegroundState(isInForeground: Boolean, tag: String)
    fun setCurrentScreen(screenName: String)
    fun setDebugBuild(isDebugBuild: Boolean)
    fun setHardware(value: String)
    fun setDeviceId(deviceId: String)
    fun setGitCommit(gitCommit: String)
    fun setSplashCounter(splashCounter: Int)
    fun setPremiumState(premiumState: PremiumState.Kind)

    fun trackEvent(event: String)
    /**
     * event is a default alias that only forwards to trackEvent.
     */
    fun event(event: String) = trackEvent(event)
    fun trackRegisterEvent(event: String, byHuman: Boolean)
    fun trackFloatEvent(event: String, param: Float)
    /**
     * The source is the EventSourceType enum rather than a free string, so only its two values can
     * be passed.
     */
    fun trackSourceEvent(event: String, source: LogLevel.EventSourceType, byHuman: Boolean)
    fun trackWolaTime(event: String, wolaTime: String)
    fun trackTextEvent(event: String, someText: String)
    fun trackGroupEvent(event: String, forWhat: Boolean)
    fun trackEnabledEvent(event: String, forWhat: Boolean)
    fun trackCurrentLocation(event: String, isMyCurrentLocation: Boolean)
    fun trackPeopleCount(event: String, people: Int)
    fun trackAttempts(event: String, attempts: Int)
    fun trackType(event: String, type: Int)

    // Short forms: a tag and a message log a message, an id with a throwable logs an error,
    // an id without one logs a warning.
    fun log(level: String) = logMessage("Tracker", level)
    /**
     * These overloads are chosen by their number of arguments, not by their names: with two
     * strings the call is a message, with three strings it is a warning, and with a throwable it
     * is an error.
     */
    fun log(tag: String, message: String) = logMessage(tag, message)
    fun log(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    fun log(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    /**
     * This logMessage with three strings logs a warning, unlike the two-argument logMessage:
     * logMessage("X", "m", "T") calls logWarningWithoutThrowable("X", "m", "T").
     */
    fun logMessage(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    fun debug(tag: String, message: String) = logDebug(tag, message)
    fun d(tag: String, message: String) = logDebug(tag, message)
    fun x(tag: String, message: String) = logDebug(tag, message)
    fun info(tag: String, message: String) = logMessage(tag, message)
    fun logInfo(tag: String, message: String) = logMessage(tag, message)
    /**
     * logInfo with three strings logs a warning, while logInfo with two strings logs a message.
     */
    fun logInfo(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    fun warning(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    fun warn(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    /**
     * warn with only a tag and a message fills in the error id as LogLevel.WARNING, so warn("MAP",
     * "m") calls logWarningWithoutThrowable("WARNING", "m", "MAP").
     */
    fun warn(tag: String, message: String) = logWarningWithoutThrowable(LogLevel.WARNING, message, tag)
    fun logWarning(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    /**
     * logWarn is the only short form that keeps a throwable at warning level, through the abstract
     * four-argument logWarning.
     */
    fun logWarn(errorId: String, message: String, throwable: Throwable?, tag: String) = logWarning(errorId, message, throwable, tag)
    /**
     * reportMessage, reportIssue and report log an error without a throwable. This differs from
     * log with three strings, which logs a warning.
     */
    fun reportMessage(errorId: String, message: String, tag: String) = logErrorWithoutThrowable(errorId, message, tag)
    fun reportIssue(errorId: String, message: String, tag: String) = logErrorWithoutThrowable(errorId, message, tag)
    /**
     * e takes the message first and the tag second, and fills in the error id as LogLevel.ERROR,
     * so e("m", "T") calls logErrorWithoutThrowable("ERROR", "m", "T").
     */
    fun e(t: String, tag: String) = logErrorWithoutThrowable(LogLevel.ERROR, t, tag)
    /**
     * Every four-argument form from here to logNonFatal calls logError with its arguments
     * unchanged, and the throwable may be null.
     */
    fun error(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun logException(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun reportException(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun trackException(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun trackError(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun severe(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun logWithException(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun logWithThrowable(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)
    fun report(errorId: String, message: String, tag: String) = logErrorWithoutThrowable(errorId, message, tag)
    /**
     * k has the same effect as warning: an id, a message and a tag are logged as a warning without
     * a throwable.
     */
    fun k(errorId: String, message: String, tag: String) = logWarningWithoutThrowable(errorId, message, tag)
    fun i(tag: String, message: String) = logMessage(tag, message)
    fun logNonFatal(errorId: String, message: String, throwable: Throwable?, tag: String) = logError(errorId, message, throwable, tag)

    /**
     * The track overloads are chosen by the type of their second argument: a String becomes a text
     * event, an Int a people count, and a Boolean an enabled event.
     */
    fun track(event: String) = trackEvent(event)
    fun logEvent(event: String) = trackEvent(event)
    fun track(event: String, text: String) = trackTextEvent(event, text)
    fun track(event: String, count: Int) = trackPeopleCount(event, count)
    fun track(event: String, enabled: Boolean) = trackEnabledEvent(event, enabled)
    fun trackEvent(event: String, enabled: Boolean) = trackEnabledEvent(event, enabled)
    fun logEventCount(event: String, attempts: Int) = trackAttempts(event, attempts)
    /**
     * logWithValue passes its level string as the event name to trackType.
     */
    fun logWithValue(level: String, value: Int) = trackType(level, value)
    fun count(event: String, people: Int) = trackPeopleCount(event, people)
    /**
     * Both setProperty overloads only track an event, through trackPeopleCount for an Int and
     * trackEnabledEvent for a Boolean; they set no property of their own.
     */
    fun setProperty(event: String, people: Int) = trackPeopleCount(event, people)
    fun setProperty(event: String, enabled: Boolean) = trackEnabledEvent(event, enabled)
    fun setUserProperty(event: String, enabled: Boolean) = trackEnabledEvent(event, enabled)
    /**
     * setBoolean passes its flag to trackRegisterEvent as byHuman.
     */
    fun setBoolean(event: String, byHuman: Boolean) = trackRegisterEvent(event, byHuman)
}
