/*
 * Maps each kind of push to the id of the notification channel it posts on.
 */
package app.chat.push

enum class PushChannel(val channelId: String) {
  Generic("notification_channel_generic"),
  SharingLocationSilent("notification_channel_sharing_location_silent"),
  ChatMessage("notification_channel_chat")
}
