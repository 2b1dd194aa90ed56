/*
 * Counts a bubble's elapsed playback time on whatever thread invokes it, stopping at the end or
 * when isStopped becomes true.
 */
package app.chat.adapter

internal class AudioProgressLoop(private val audioBubble: AudioBubble) : () -> Unit {
    override fun invoke() {
        var currentPosition = audioBubble.currentPosition
        var duration = audioBubble.duration
        // Advances the elapsed time in 10 ms steps and refreshes the label once per second
        while (currentPosition <= duration && !audioBubble.isStopped) {
            // Starting from 0, labels show at 0, 1000, 2000… For duration 2500, the loop ends at
            // 2510, so the check below calls onPlaybackFinished.
            if (currentPosition % 1000L == 0L) {
                AudioBubble.updateCurrentDuration(audioBubble, currentPosition)
            }
            audioBubble.currentPosition = audioBubble.currentPosition + 10

            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            currentPosition = audioBubble.currentPosition
            duration = audioBubble.duration
        }
        if (currentPosition >= duration && !audioBubble.isStopped) {
            AudioBubble.onPlaybackFinished(audioBubble)
        }
    }
}
