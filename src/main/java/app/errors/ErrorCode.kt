/*
 * Enumerates named error codes, grouped by area under comment headers such as alerts, wolas, auth,
 * geo, chat and premium. The entries carry no fields or behaviour beyond their names.
 */
package app.errors

/**
 * Ordinals follow declaration order, so inserting or reordering entries changes ordinal() values
 * and anything that stored them; appending at the end keeps existing ordinals.
 */
enum class ErrorCode {
    WRONG_PASSWORD,
    FIREBASE_LOGIN,
    LOGOUT,
    DEVICE_ID_DISABLED,
    DID_NOT_SUBSCRIBE,
    FACEBOOK,

    /**
     * Numbered suffixes keep apart codes that share a base name, such as DECODE_ROUND_AVATAR_1 and
     * DECODE_ROUND_AVATAR_2.
     */
    MISSING_USER_DATA_1,
    DECODE_ROUND_AVATAR_1,
    DECODE_ROUND_AVATAR_2,
    CORRUPTED_USER,
    IMAGE_ERROR_1,

    FIREBASE_COLLECTION,
    ERROR_LOADING_SERVER_RELATIONSHIPS,
    ERROR_PARSING_ALERT_1,
    ERROR_PARSING_ALERT_2,
    MULTI_RELATIONSHIP_AVATAR_1,
    CHAT_MESSAGE_PUSH,
    LIVE_STATE_IS_NULL,
    LIVE_RESPONSE_IS_NULL,
    LIVE_STOPPED,

    // -----------------------------------------------------------------------------------------------------------------
    // ALERTS
    UNKNOWN_ALERT_KIND,

    // -----------------------------------------------------------------------------------------------------------------
    // WOLAS
    CREATE_WOLA_NULL_RESULT,
    CREATE_WOLA_NO_RELATIONSHIP,

    /**
     * These four codes, named for a missing msisdn, are distinct entries, so each can be told
     * apart from the others.
     */
    REALTIME_INFO_NO_MSISDN,
    LOCATION_ACTIVITY_NO_MSISDN,
    PRESENCE_INFO_NO_MSISDN,
    DEVICE_INFO_NO_MSISDN,

    LISTEN_WAKE_UPS_NO_MSISDN,

    GET_MESSAGES_TASK_FAILURE,
    GET_MESSAGES_LISTENER_FAILURE,
    CHAT_ME_MESSAGE_BAD_TYPE,
    CHAT_OTHER_MESSAGE_BAD_TYPE,

    GET_RELATIONSHIP_FAIL,

    FIREBASE_LOST_PERMISSIONS,
    LOCATION_SAVE,

    // -----------------------------------------------------------------------------------------------------------------
    // AUTH
    FACEBOOK_ACCOUNT_ALREADY_IN_USE,

    // -----------------------------------------------------------------------------------------------------------------
    // GEO
    EMPTY_GEOCODER_RESULT,

    FIREBASE_CHANGE_PASSWORD,

    // -----------------------------------------------------------------------------------------------------------------
    // CHAT
    CHAT_MESSAGE_SAVE_WITHOUT_RELATIONSHIP,
    START_STOP_LOADING_UNEVEN_PAIRS,
    START_STOP_LOADING_BAD_THREAD,

    MISSING_VIEW,
    MISSING_AUTH_TOKEN,

    /**
     * The codes from here down to FAMI_OWNERSHIP_NO_OTHER_ADMINS name refused group and safe zone
     * operations, such as deleting the owner or promoting an existing admin.
     */
    MISSING_FAMI_TIME_REQUEST,
    FAMI_QUOTA_LIMIT,
    CANT_DELETE_FAMI_OWNER,
    CANT_DELETE_SELF_DIRECTLY,
    NOT_A_FAMI_ADMIN,
    CANT_PROMOTE_ALREADY_ADMIN,
    CANT_PROMOTE_OUTSIDER_USER,
    CANT_DEMOTE_FAMI_OWNER,
    CANT_DEMOTE_NON_ADMIN,
    CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_CREATION,
    CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_DELETION,
    CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_MUTATION,
    NOTIFY_SAFE_ZONE_RESULT_ERROR,
    FAMI_OWNERSHIP_NO_OTHER_ADMINS,

    SAFE_ZONE_STATE_ALREADY_NOTIFIED,
    CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_NOTIFICATION_MUTATION,

    MULTIPLE_NOTIFICATION_SETTINGS_FAILURE,
    CANT_LOAD_RELATIONSHIP_AFTER_MULTIPLE_SAFE_ZONE_NOTIFICATION_MUTATION,

    // -----------------------------------------------------------------------------------------------------------------
    // PREMIUM

    PURCHASE_UPDATE,
    SUBSCRIPTION_UPDATE_SOFT_FAILURE,
    RATE_LIMITED,
    NULL_BROWSER_URL,

    ADD_DELEGATION_FALSE,
    REMOVE_DELEGATION_FALSE,
    NO_SUBSCRIPTION_TO_DELEGATE,

    MISSING_USER_DATA_2,
    INVITED_USER_ALREADY_PREMIUM,
    NO_RELATIONSHIP_FOR_MEETING_POINT,
    SET_PASSWORD_OLD_CODE,

    MISSING_WOLA_TIME_REQUEST,
    /**
     * Kotlin allows the trailing comma after the last entry, so new codes can be appended below
     * without editing this line.
     */
    VOID_SUBSCRIPTION_FALSE,
}
