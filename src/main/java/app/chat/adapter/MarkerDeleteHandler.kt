package app.chat.adapter

import app.util.postOnMain
import java.util.concurrent.Semaphore

/**
 * Removes the marker and its circle on the main thread, then releases the lock.
 */
class MarkerDeleteHandler(private val context: DeleteContext) : Function1<Semaphore, Unit> {

	override fun invoke(lock: Semaphore) {
		postOnMain {
			context.owner.marker?.remove()
			// References are cleared so the next move creates a fresh marker.
			context.owner.marker = null
			context.owner.accuracyCircle?.remove()
			context.owner.accuracyCircle = null
			lock.release()
		}
	}
}
