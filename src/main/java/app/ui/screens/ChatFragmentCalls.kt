package app.ui.screens

import app.core2.Lifecycle
import app.externalevents.AudioRecorder
import app.presenter.ChatPresenter
import app.presenter.PresenterProvider
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.component.ChatBar

// The members the chat screen calls, under its names for them.

fun WolaMapsApplication.Companion.getInstance(): WolaMapsApplication = instance

fun ChatBar.setChatBarCallbacks(callbacks: ChatBar.ChatBarListener) {
    chatBarCallbacks = callbacks
}

/** The chat's card was swiped away: the chat closes. */
fun ChatPresenter.onCardAction() = PresenterProvider.notifyDefault(navigator)

// getTag() is the chat bar's last recording step, called on its recorder when the mic is let go to send.
/** Ends the recording and gives its file, when the recorder holds one. */
fun Lifecycle.getTag(): String? {
    stopSync()
    return (this as? AudioRecorder)?.path
}
