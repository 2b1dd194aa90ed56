/*
 * Toggles an audio bubble between playing and paused on click, and ignores clicks until the bubble
 * is prepared. Starting playback launches a thread that copies the media player's position into
 * the bubble every 100 ms until it reaches the duration or isStopped is set. Pausing sets
 * isStopped, so that thread exits on its next check.
 */
package app.chat.adapter

import android.view.View
import app.analytics.AnalyticsTrackerImpl
import app.externalevents.GuardedRunnable

class AudioBubbleClickListener(private val bubble: AudioBubble) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!bubble.isPrepared) {
            return
        }

        // Starts from zero or resumes after a pause; with progress 500 and isStopped false, the
        // click pauses instead.
        if (bubble.progress == 0 || (bubble.progress > 0 && bubble.isStopped)) {
            bubble.playingListener?.onItemPlaying(bubble)
            bubble.isStopped = false

            bubble.updatePlayButton()

            Thread(GuardedRunnable {
                while (bubble.progress < bubble.duration && !bubble.isStopped) {

                    AnalyticsTrackerImpl.getInstance().logMessage("AudioBubble", "Progression: ${bubble.progress}")

                    bubble.mediaPlayer?.apply {
                        AudioBubble.updateProgress(bubble, currentPosition)
                    }

                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        // An interrupted sleep is only logged, and the loop keeps polling.
                        e.printStackTrace()
                    }
                }

                // playback reached the end without being stopped
                if (bubble.progressBar.progress >= bubble.duration && !bubble.isStopped) {
                    // Only reached when the loop ended at the duration; a pause leaves isStopped
                    // true and skips this.
                    AudioBubble.startPlayback(bubble)
                }
            }).start()

            Thread(GuardedRunnable(AudioProgressLoop(bubble))).start()

            bubble.mediaPlayer!!.start()

        } else if (bubble.progress > 0) {
            // if already progressed, allow pause
            if (!bubble.isStopped) {
                bubble.isStopped = true
                bubble.updatePlayButton()
                bubble.mediaPlayer!!.pause()
            }
        }
    }
}
