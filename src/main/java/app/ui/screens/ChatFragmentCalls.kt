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

fun Lifecycle.start() = startSync()

fun Lifecycle.stop() = stopSync()

/** The recording's file, when the recorder holds one. */
fun Lifecycle.getTag(): String? = (this as? AudioRecorder)?.path
