/*
 * Shows a chat voice message as a bubble: it downloads the audio into the app cache, plays it with
 * a MediaPlayer, and shows a play/pause button, elapsed and total time labels and a progress bar.
 * setAudioSource starts an AudioLoadTask. The download runs off the main thread, and onLoaded then
 * calls prepareAudio, which builds a fresh player. When that player is prepared, it sets duration,
 * the progress bar maximum and isPrepared, and notifies readyListener. isStopped chooses the play
 * or pause icon, and AudioProgressLoop reads it as its stop signal. The companion functions give
 * other classes in this package access to the private progress and label setters, which post their
 * view updates through postOnMain.
 */
package app.chat.adapter

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageButton
import app.analytics.DependencyContainer
import app.core.Tracker
import app.core2.TimeFormatter
import app.util.postOnMain
import app.util.toLoggedException
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.prinora.fami.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.util.regex.Matcher
import java.util.regex.Pattern

class AudioBubble(context: Context, val senderType: Int, val playingListener: AudioItemPlayingListener) :
    RelativeLayout(context) {

    /**
     * This is null in edit mode. setCurrentDuration and setDurationInSeconds dereference it with
     * !!, so they need a running app.
     */
    private val dateHelper: TimeFormatter? = if (!isInEditMode) DependencyContainer.timeFormatter else null
    private val layoutRes: Int
    private val durationText: TextView
    private val currentDurationText: TextView
    private val btnPlayAndPause: AppCompatImageButton
    private val pbAudioProgress: ProgressBar
    /**
     * Duration is in milliseconds and comes from getDuration once the player is prepared; until
     * then it is 0, and it is the upper bound that setProgression clamps to.
     */
    internal var duration: Int = 0
    internal var currentPosition: Int = 0
    var mediaPlayer: MediaPlayer? = null
    /**
     * When true, updatePlayButton shows the play icon, and AudioProgressLoop ends its loop.
     */
    internal var isStopped: Boolean = false
    var isPrepared: Boolean = false
    var readyListener: AudioReadyListener? = null
    private var audioFileName: String? = null
    var localAudioPath: String? = null
    private var audioUrl: String? = null

    private val pauseButton: Int
        /**
         * Only senderType 0 uses the "_me" icons.
         */
        @DrawableRes get() = if (senderType == 0) R.drawable.ic_pause_me else R.drawable.ic_pause

    private val playButton: Int
        @DrawableRes get() = if (senderType == 0) R.drawable.ic_chat_play_me else R.drawable.ic_play

    init {
        // Any senderType other than 1, including 0, inflates the "me" layout.
        layoutRes = if (senderType != 1) R.layout.chat_item_audio_me else R.layout.chat_item_audio_other

        // Inflating with this as the parent attaches the layout, so the findViewById calls below
        // look only inside this bubble.
        val view = View.inflate(context, layoutRes, this)

        durationText = view.findViewById(R.id.tvAttachmentDuration)
        currentDurationText = view.findViewById(R.id.tvAttachmentCurrentDuration)
        btnPlayAndPause = view.findViewById(R.id.btnPlayAndPause)
        pbAudioProgress = view.findViewById(R.id.pbAudioProgress)
        setPlayButtonColor(null)

        btnPlayAndPause.setOnClickListener(AudioBubbleClickListener(this))
    }

    fun stopPlayback() {
        mediaPlayer?.let {
            // Acts only while playing and not yet stopped, so repeated calls do nothing.
            if (it.isPlaying() && !isStopped) {
                isStopped = true
                it.stop()
                setProgression(INITIAL_PROGRESS)
                isStopped = true
                // A stopped MediaPlayer must be prepared again before it can start, so a new
                // player is built on the same file.
                prepareAudio()
                postOnMain { updatePlayButton() }
                currentPosition = 0
                // After a stop, the label shows the full length again.
                setCurrentDuration(duration)
                updatePlayButton()
            }
        }
    }

    private fun setCurrentDuration(time: Int) {
        val text: String = dateHelper!!.formatMonthName(time)
        postOnMain { currentDurationText.setText(text) }
    }

    /**
     * Clamps to the range 0..duration. For example, with duration 3000, a value of 3500 gives 3000
     * and -10 gives 0; before preparation, duration is 0, so every value gives 0.
     */
    private fun setProgression(value: Int) {
        var progress1 = value
        progress1 = if (progress1 < 0) {
            0
        } else if (progress1 > duration) {
            duration
        } else {
            progress1
        }
        val progress2 = progress1
        postOnMain { progressBar.progress = progress2 }
    }

    fun setDurationInSeconds(seconds: Int) {
        // Converts seconds to the milliseconds the formatter takes; for example, 75 becomes 75000.
        val text: String = dateHelper!!.formatMonthName(seconds * 1000)
        postOnMain { durationText.setText(text) }
    }

    fun setPlayButtonColor(color: Int?) {
        // The button background is an oval filled with the colour chosen by senderType.
        val circle = ShapeDrawable(OvalShape())
        val paint = circle.paint
        paint.color =
            resources.getColor(if (senderType == 0) R.color.chat_audio_play_icon_background_me else R.color.chat_audio_play_icon_background_other)
        btnPlayAndPause.background = circle
    }


    val progressBar: ProgressBar get() = pbAudioProgress
    val progress: Int get() = progressBar.progress


    /**
     * loadInBackground runs on the AsyncTask worker thread; onLoaded runs on the main thread after
     * it returns.
     */
    interface AudioLoadCallback {
        fun loadInBackground()
        fun onLoaded()
    }


    /**
     * Does nothing until a download has set localAudioPath. Each call releases the previous player
     * and creates a new one, and isPrepared stays false until onPrepared fires.
     */
    fun prepareAudio() {
        if (localAudioPath != null) {
            // Cleared before the player is replaced, so callers never treat the new,
            // still-unprepared player as ready.
            isPrepared = false
            try {
                // Frees the previous native player before the reference is overwritten.
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(localAudioPath)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {
                        // readyListener runs before isPrepared and duration are updated, so inside
                        // onReady both still hold their old values.
                        readyListener?.onReady()
                        isPrepared = true

                        duration = mediaPlayer!!.getDuration()
                        // Setting the bar maximum to the duration lets setProgression pass
                        // milliseconds straight through as progress.
                        progressBar.max = duration
                    }
                })
                mediaPlayer!!.setOnErrorListener(AudioErrorListener)
                // Returns at once; readiness is reported later through onPrepared.
                mediaPlayer!!.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private object AudioErrorListener : MediaPlayer.OnErrorListener {
        /**
         * Logs the what and extra codes. Returning false makes MediaPlayer go on to call its
         * completion listener.
         */
        override fun onError(mediaPlayer: MediaPlayer?, i: Int, i2: Int): Boolean {
            DependencyContainer.tracker.log(Tracker.LogLevel.ERROR, "Error: $i extra: $i2", "AudioBubble")
            return false
        }
    }

    fun updatePlayButton() {
        if (isStopped) {
            btnPlayAndPause.setImageResource(playButton)
        } else {
            btnPlayAndPause.setImageResource(pauseButton)
        }
    }

    fun setAudioSource(audioUrl: String, audioReadyListener: AudioReadyListener) {
        this.audioUrl = audioUrl
        this.readyListener = audioReadyListener
        // The cached file is named after the encoded storage path segment of the URL
        val pattern: Pattern = Pattern.compile("%2F(.*?)\\?alt=")
        // The lazy group takes the text from the first %2F up to ?alt=. For example,
        // "o%2Fa%2Fb.m4a?alt=media" gives "a%2Fb.m4a". With no match, audioFileName stays null.
        val matcher: Matcher = pattern.matcher(this.audioUrl!!)
        if (matcher.find()) {
            this.audioFileName = matcher.group(1)
        }

        // Starts the download and preparation without blocking the caller.
        AudioLoadTask(
            object : AudioLoadCallback {
                override fun loadInBackground() {
                    try {
                        val url: URL = URL(this@AudioBubble.audioUrl)
                        val connection: URLConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                        connection.connect()

                        // Reads the file through an 8192-byte buffer.
                        val input: InputStream = BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192)
                        val audioDirectory: File = File(context.cacheDir, "audio")
                        if (!audioDirectory.exists()) {
                            // Only the "audio" folder under cacheDir is created.
                            audioDirectory.mkdir()
                        }
                        val audioDown: File = File(audioDirectory, this@AudioBubble.audioFileName!!)
                        // Adding the separator keeps a sibling such as "audio2/x" from passing the
                        // prefix check; names that resolve outside the folder fail here, before
                        // any file is written.
                        if (!audioDown.canonicalPath.startsWith(audioDirectory.canonicalPath + File.separator)) {
                            input.close()
                            throw IOException("Audio file name resolves outside the audio cache directory")
                        }
                        val output: OutputStream = FileOutputStream(audioDown)

                        // Copies in chunks of 1024 bytes until read returns -1.
                        var data: ByteArray = ByteArray(1024)
                        var count: Int = input.read(data)
                        while (count != -1) {
                            output.write(data, 0, count)
                            count = input.read(data)
                        }

                        output.flush()
                        output.close()
                        input.close()
                        // Set only after a full copy, so if any step above fails, prepareAudio
                        // finds no path and does nothing.
                        this@AudioBubble.localAudioPath = audioDown.path
                    } catch (e: Exception) {
                        DependencyContainer.tracker.logException(Tracker.LogLevel.ERROR, "download of " + this@AudioBubble.audioUrl, e.toLoggedException(), "AudioBubble")
                    }
                }

                override fun onLoaded() {
                    this@AudioBubble.prepareAudio()
                }

            }).execute()
    }

    fun interface AudioItemPlayingListener {
        fun onItemPlaying(bubble: AudioBubble)
    }

    interface AudioReadyListener {
        fun onReady()
    }

    companion object {

        private const val INITIAL_PROGRESS: Int = 0

        internal fun startPlayback(bubble: AudioBubble) {
            bubble.setProgression(INITIAL_PROGRESS)
            bubble.isStopped = true
            bubble.prepareAudio()
            postOnMain { bubble.updatePlayButton() }
        }

        /**
         * AudioProgressLoop calls this when the elapsed time reaches the end: it resets the
         * position and shows the total length again.
         */
        internal fun onPlaybackFinished(bubble: AudioBubble) {
            bubble.currentPosition = 0
            bubble.setCurrentDuration(bubble.duration)
        }

        /**
         * Package-level access to the private label and progress setters.
         */
        internal fun updateCurrentDuration(bubble: AudioBubble, time: Int) {
            bubble.setCurrentDuration(time)
        }

        internal fun updateProgress(bubble: AudioBubble, value: Int) {
            bubble.setProgression(value)
        }
    }
}
