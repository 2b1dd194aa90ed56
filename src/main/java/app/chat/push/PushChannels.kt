package app.chat.push

/**
 * Shared values for the notification channels.
 */
object PushChannels {

    /**
     * The list of channel IDs considered as deprecated.
     * Those IDs will be used to get rid of the corresponding notification channel when creating
     * all channels.
     */
    val deprecatedChannelIds = listOf(
            "notification_channel_sharing_location")

    /**
     * Vibration pattern used by the silent channel.
     */
    val vibrationPattern = longArrayOf(0)
}
