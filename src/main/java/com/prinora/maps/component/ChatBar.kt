/*
 * A chat input bar that combines a multi-line message field, send, picture and chat buttons, and a
 * microphone button for voice recording with swipe-to-cancel. Construction inflates the layout,
 * binds every child view, creates separate handlers for the recording timer tick and the mic
 * animation, and wires listener classes to each control. The companion functions are the entry
 * points those listener classes use: they expose private views, resize the cancel strip, react to
 * swipe positions, stop a recording and send text. Touch and recording state is shared with the
 * listeners through the public swipeStartX, swiping, recording and locked fields. Results go out
 * through the optional ChatBarListener, and elapsed recording time is read from the shared
 * retryDelayMillis value.
 */
package com.prinora.maps.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.DependencyContainer
import app.chat.adapter.ChatBarActionRunner
import app.chat.adapter.ChatBarAnimationListener
import app.chat.adapter.ChatBarSwipeUpdate
import app.chat.adapter.ChatBarEditorListener
import app.chat.adapter.ChatBarRecordingReset
import app.chat.adapter.ChatBarSwipeListener
import app.chat.adapter.ChatBarTextWatcher
import app.chat.adapter.SwipeTextRenderTask
import app.externalevents.GuardedRunnable
import app.util.lockWithManualRelease
import app.util.postDelayedOnMain
import app.util.postOnMain
import app.util.retryDelayMillis
import app.util.screenWidthPx
import app.util.trimmedText
import com.prinora.fami.R
import java.text.DecimalFormat
import java.util.concurrent.Semaphore
import ChatBarClickListener
import unnamed.ChatBarRecordingAnimationAction

class ChatBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var micButton: ImageView
    private lateinit var swipeIcon: AppCompatImageView
    lateinit var picButton: ImageView
    lateinit var chatBarLayout: RelativeLayout
    lateinit var recorderBar: ConstraintLayout
    lateinit var cancelledText: TextView
    private lateinit var timeText: TextView
    private lateinit var swipeTextLayout: ConstraintLayout
    private lateinit var swipeText: TextView
    private lateinit var swipeProgression: ImageView
    lateinit var recordingMic: ImageView
    lateinit var sendButton: AppCompatImageButton
    lateinit var chatEditor: LinearLayout
    lateinit var chatButton: LinearLayout
    lateinit var messageInput: EditText
    private lateinit var micBackground: AppCompatImageView

    var recordingHint: Int? = null
    var errorHint: Int? = null

    /**
     * The two handlers are kept separate so that removing the pending runnable of one never
     * cancels the other. Handler() binds to the looper of the thread that runs init.
     */
    private var incrementHandler: Handler? = null
    private var animationHandler: Handler? = null

    private lateinit var incrementRunnable: Runnable
    private lateinit var animateMicRunnable: Runnable

    /**
     * The touch X at which the swipe began. updateSwipe resets it to 0 when the swipe crosses the
     * half-screen threshold.
     */
    var swipeStartX = 0F
    /**
     * Plain JVM fields, so Java-style listener classes read and write them without accessors.
     */
    @JvmField
    var swiping = false

    @JvmField
    var recording = false
    @JvmField
    var locked = false

    /**
     * The full screen width in pixels, captured once at construction. Half of it is the cancel
     * threshold in updateSwipe.
     */
    val swipeDistance = screenWidthPx().toInt()

    val dispatcher = DependencyContainer.appExecutor
    /**
     * A single permit, so at most one cancel-strip render task holds it at a time.
     */
    private val cancelBarLock = Semaphore(1)

    /**
     * When this is null, sent text and stopped recordings are dropped without notice.
     */
    var chatBarCallbacks: ChatBarListener? = null

    init {
        val v = View.inflate(context, R.layout.chat_bar, this)

        micButton = v.findViewById(R.id.ivBtnMic)
        swipeIcon = v.findViewById(R.id.ivSwipeIcon)
        picButton = v.findViewById(R.id.ivBtnPic)
        chatBarLayout = v.findViewById(R.id.rlChatBar)
        recorderBar = v.findViewById(R.id.clRecorderBar)
        cancelledText = v.findViewById(R.id.tvCancelledText)
        timeText = v.findViewById(R.id.tvTime)
        swipeTextLayout = v.findViewById(R.id.clSwipeText)
        swipeText = v.findViewById(R.id.tvSwipeText)
        swipeProgression = v.findViewById(R.id.ivSwipeTextProgression)
        recordingMic = v.findViewById(R.id.ivRecordingMic)
        sendButton = v.findViewById(R.id.btnSendMessage)
        chatEditor = v.findViewById(R.id.llChatEditor)
        chatButton = v.findViewById(R.id.llChatButton)
        messageInput = v.findViewById(R.id.etMessage)
        micBackground = v.findViewById(R.id.ivMicBackground)

        incrementHandler = Handler()
        animationHandler = Handler()

        // The integer chooses which recording action runs: 0 for the timer tick, 1 for the mic
        // animation.
        incrementRunnable = GuardedRunnable(ChatBarRecordingAnimationAction(0, this))
        animateMicRunnable = GuardedRunnable(ChatBarRecordingAnimationAction(1, this))

        // Wrapping is enabled and the field grows to six lines before scrolling. The keyboard
        // shows a send key, which is handled by ChatBarEditorListener.
        messageInput.setHorizontallyScrolling(false)
        messageInput.maxLines = 6
        messageInput.imeOptions = EditorInfo.IME_ACTION_SEND

        micButton.setOnTouchListener(ChatBarSwipeListener(this))
        // The integer tags 0 to 3 tell the shared click listener class which control fired:
        // picture, chat button, input field or send.
        picButton.setOnClickListener(ChatBarClickListener(0, this))
        chatButton.setOnClickListener(ChatBarClickListener(1, this))
        messageInput.addTextChangedListener(ChatBarTextWatcher(this))
        messageInput.setOnEditorActionListener(ChatBarEditorListener(this))
        messageInput.setOnClickListener(ChatBarClickListener(2, this))
        sendButton.setOnClickListener(ChatBarClickListener(3, this))
    }

    /**
     * Removing before posting keeps only one tick pending, so repeated calls push the tick to one
     * second after the last call.
     */
    fun startIncrementTimer() {
        incrementHandler!!.removeCallbacks(incrementRunnable)
        incrementHandler!!.postDelayed(incrementRunnable, 1000L)
    }

    /**
     * Same debounce as the timer: only one mic animation step is queued, 800 ms after the latest
     * call.
     */
    fun animateMic() {
        animationHandler!!.removeCallbacks(animateMicRunnable)
        animationHandler!!.postDelayed(animateMicRunnable, 800L)
    }

    // Serialised by cancelBarLock; the rendering itself is handed to the executor together with the lock.
    private fun setCancelBarSize(size: Int) {
        cancelBarLock.lockWithManualRelease { sem -> dispatcher.postToBackground(SwipeTextRenderTask(ChatBarSwipeUpdate(this, size), sem)) }
    }

    interface ChatBarListener {

        fun onRecordPermissionNeeded()
        fun onRecordingCancelled()
        fun onRecordingStopped(sendRecording: Boolean, seconds: Int)

        fun onRecordingStarted()
        fun onMessageInput()
        fun onSendMessage(message: String)
    }

    /**
     * A 50 ms vibration, used when a recording stops. The VIBRATE permission is required.
     */
    fun vibrate2() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50L)
    }

    /**
     * Treats retryDelayMillis as elapsed seconds: 125 formats as "02:05". Formatting runs on the
     * calling thread, and only the text update is posted to the main thread.
     */
    fun updateTimeText() {
        val formatter = DecimalFormat("00")
        val minutes = formatter.format((retryDelayMillis / 60).toInt())
        val seconds = formatter.format((retryDelayMillis % 60).toInt())
        postOnMain {
            timeText.text = "$minutes:$seconds"
        }
    }

    companion object {

        /**
         * These wrappers let the listener classes reach the private cancel-strip sizing and the
         * private child views.
         */
        fun applyCancelBarSize(bar: ChatBar, i: Int) {
            bar.setCancelBarSize(i)
        }

        fun getSwipeTextLayout(bar: ChatBar) = bar.swipeTextLayout
        fun getMicBackground(bar: ChatBar) = bar.micBackground
        fun getSwipeProgression(bar: ChatBar) = bar.swipeProgression
        fun getChatEditor(bar: ChatBar) = bar.chatEditor
        fun getSwipeIcon(bar: ChatBar) = bar.swipeIcon
        fun getSwipeText(bar: ChatBar) = bar.swipeText

        fun resetCancelBar(bar: ChatBar) {
            bar.setCancelBarSize(0)
        }

        // Keeps only a strip of maskWidth pixels along the right edge of the bitmap; the source bitmap is recycled.
        fun maskBitmap(bar: ChatBar, bitmap: Bitmap, width: Int, height: Int, maskWidth: Int): Bitmap {
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val paint = Paint()
            val rect = Rect(0, 0, width, height)

            paint.setAntiAlias(true)
            paint.setFilterBitmap(true)
            paint.setDither(true)
            // Clears the output to fully transparent, so everything outside the strip stays
            // invisible.
            canvas.drawARGB(0, 0, 0, 0)
            // The colour has no visible effect: under SRC_IN only the rectangle's coverage
            // matters, and the bitmap's own pixels replace it.
            paint.setColor(Color.parseColor("#BAB399"))
            canvas.drawRect(width.toFloat() - maskWidth, 0f, width.toFloat(), height.toFloat(), paint)
            // SRC_IN draws the source only where the destination already has alpha. With width 200
            // and maskWidth 50, only x 150 to 200 of the bitmap survives.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            // A null source rect scales the whole bitmap into the full output size.
            canvas.drawBitmap(bitmap, null, rect, paint)
            // The caller's bitmap is unusable after this call.
            bitmap.recycle()

            return output
        }

        /**
         * diff is positive when the finger has moved left of its start. For example, with a 1080
         * px screen and a start at 1000, x = 700 gives a strip of 300. Any x below 540 ends the
         * swipe, resets the state and animates from 540 to 1080 over 500 ms. A rightward move
         * clamps the strip to 0.
         */
        fun updateSwipe(bar: ChatBar, x: Float) {
            val diff = (bar.swipeStartX - x).toInt()

            if (x < bar.swipeDistance / 2) {
                bar.swiping = false
                bar.swipeStartX = 0F
                bar.swipeIcon.setImageResource(R.drawable.ic_chat_swipe)
                ValueAnimator.ofInt(bar.swipeDistance / 2, bar.swipeDistance).apply {
                    duration = 500L
                    addUpdateListener(ChatBarAnimationListener(bar))
                    start()
                }
            } else bar.setCancelBarSize(if (diff < 0) 0 else diff)
        }

        fun stopRecording(bar: ChatBar, sendRecording: Boolean) {
            // The seconds are captured before the counter is reset, so the listener receives the
            // real length.
            val seconds = retryDelayMillis.toInt()

            // The counter is reset here so that the updateTimeText call below shows 00:00 and the
            // next recording starts from zero.
            retryDelayMillis = 0L
            bar.recording = false

            bar.vibrate2()
            // Resetting the views is posted to the main looper, so stopRecording may be called
            // from other threads.
            Handler(Looper.getMainLooper()).post(ChatBarRecordingReset(bar))
            bar.updateTimeText()

            // The listener is looked up now, and ChatBarActionRunner delivers sendRecording and
            // the captured seconds to it 500 ms later on the main thread.
            bar.chatBarCallbacks?.let { callback -> postDelayedOnMain(500L, ChatBarActionRunner(callback, sendRecording, seconds)) }
        }

        fun sendMessage(bar: ChatBar) {
            bar.chatBarCallbacks?.onSendMessage(bar.messageInput.trimmedText())
            // The input is cleared even when no listener is set to receive the text.
            bar.messageInput.setText("")
        }
    }
}
