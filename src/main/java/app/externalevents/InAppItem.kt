package app.externalevents

import com.prinora.domain.entity.Relationship

/** A notice shown inside the app: a title, an optional line below it and an optional picture. */
sealed class InAppItem(val title: String?, val subtitle: String?, val iconUrl: String?) {
    /** New chat messages in a relationship; a tap opens that relationship. */
    class ChatItem(val relationship: Relationship, title: String?, subtitle: String?, iconUrl: String?) : InAppItem(title, subtitle, iconUrl)

    /** A member shares their live location; a tap opens the share of that token. */
    class LiveMemberItem(val token: String, subtitle: String?, iconUrl: String?) : InAppItem(null, subtitle, iconUrl)

    /** A plain message from the app. */
    class MessageItem(title: String?, subtitle: String?) : InAppItem(title, subtitle, null)

    /** The user's live share ended; it shows a local picture instead of one from the network. */
    class LiveExpiredItem(val iconId: Int, title: String?, subtitle: String?) : InAppItem(title, subtitle, null)

    override fun toString() = "${javaClass.simpleName}($title, $subtitle)"
}
