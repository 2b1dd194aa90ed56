package app.externalevents

import android.content.Context
import android.media.MediaRecorder
import app.core.Tracker
import app.core2.Lifecycle
import java.io.File

/**
 * Records the chat's voice messages from the microphone into a file in the app's cache.
 * [path] names the last recording that ended well; a failed recording leaves none.
 */
class AudioRecorder(private val context: Context, private val tracker: Tracker) : Lifecycle {

    override val logTag: String = "AudioRecorder"

    private var recorder: MediaRecorder? = null

    var path: String? = null
        private set

    override fun startSync() {
        stopSync()
        path = null
        val file = File.createTempFile("chat_audio", ".m4a", context.cacheDir)
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            path = file.absolutePath
        } catch (e: Exception) {
            tracker.log(Tracker.LogLevel.WARNING, "Could not start recording", e, logTag)
            mediaRecorder.release()
        }
    }

    override fun stopSync() {
        val mediaRecorder = recorder ?: return
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // Stopped before any sound was taken: there is no recording.
            path = null
        }
        mediaRecorder.release()
    }
}
