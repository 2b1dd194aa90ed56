package app.ui.screens

/** Where an invite link is shared; the people tab shares through the system's chooser. */
enum class Channel {
    OTHER
}
