package app.usecase

import java.util.TimerTask

class PollTask(
        private val owner: ListenLiveViewerCountUseCase
): TimerTask() {
    override fun run() {
        // Cancel task once the viewer timer has been cleared
        if (owner.viewerTimer == null) {
            // cancel() stops future runs of this task on its Timer.
            this.cancel()
            return
        }

        // A null requestKey skips this tick without cancelling.
        owner.requestKey?.let { owner.liveController.fetchRank(it, ViewerCountCallback(owner)) }
    }
}
