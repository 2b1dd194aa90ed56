/*
 * Drives hold-to-record on a ChatBar. Pressing starts recording if audio permission is granted,
 * moving passes the finger's screen x to the bar's swipe update, and releasing stops recording and
 * resets the cancel UI. All state lives on the ChatBar. swiping is set only on a granted press, so
 * without permission the later moves and release do nothing.
 */
package app.chat.adapter

import android.Manifest
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.util.retryDelayMillis
import com.prinora.maps.component.ChatBar

internal class ChatBarSwipeListener(private val chatBar: ChatBar) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Measured once: the gap from the swipe text's right edge to the mic button. With the
            // mic at x 900 and the text at x 300, 200 wide, the gap is 400.
            if (chatBar.recordingHint == null) {
                val textLocation = IntArray(2)
                ChatBar.getSwipeText(chatBar).getLocationOnScreen(textLocation)
                val micLocation = IntArray(2)
                chatBar.micButton.getLocationOnScreen(micLocation)
                chatBar.recordingHint = micLocation[0] - textLocation[0] - ChatBar.getSwipeText(chatBar).width
            }
            // Same measure for the swipe icon: with the mic at 900 and the icon at 250, 48 wide,
            // the gap is 602.
            if (chatBar.errorHint == null) {
                val swipeIconLocation = IntArray(2)
                ChatBar.getSwipeIcon(chatBar).getLocationOnScreen(swipeIconLocation)
                val micLocation = IntArray(2)
                chatBar.micButton.getLocationOnScreen(micLocation)
                chatBar.errorHint =
                    micLocation[0] - (swipeIconLocation[0] + ChatBar.getSwipeIcon(chatBar).width)
            }
            chatBar.cancelledText.visibility = View.INVISIBLE
            var recordPermission = false
            if (ContextCompat.checkSelfPermission(
                    chatBar.context,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                recordPermission = true
            } else {
                // Recording does not start here; the callback is left to obtain the permission.
                chatBar.chatBarCallbacks?.onRecordPermissionNeeded()
            }
            if (recordPermission) {
                chatBar.swiping = true
                ChatBar.getSwipeTextLayout(chatBar).visibility = View.VISIBLE
                // Zeroed at the start, so the check at release sees only changes made during this
                // recording.
                retryDelayMillis = 0L
                chatBar.recording = true
                chatBar.locked = true
                chatBar.chatBarLayout.visibility = View.INVISIBLE
                chatBar.recorderBar.visibility = View.VISIBLE
                chatBar.vibrate2()
                chatBar.animateMic()
                chatBar.startIncrementTimer()
                chatBar.chatBarCallbacks?.onRecordingStarted()
                // Moves also pass raw screen x, so the start and later positions share one
                // coordinate space.
                chatBar.swipeStartX = event.rawX
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (chatBar.swiping) {
                chatBar.chatEditor.visibility = View.VISIBLE
                ChatBar.stopRecording(chatBar, retryDelayMillis > 0)
                ChatBar.resetCancelBar(chatBar)
                ChatBar.getSwipeProgression(chatBar).visibility = View.GONE
                chatBar.swiping = false
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (chatBar.swiping) {
                chatBar.chatEditor.visibility = View.VISIBLE
                ChatBar.updateSwipe(chatBar, event.rawX)
            }
        }
        // Returning true consumes every event, which lets the view receive the MOVE and UP that
        // follow a DOWN.
        return true
    }

}
