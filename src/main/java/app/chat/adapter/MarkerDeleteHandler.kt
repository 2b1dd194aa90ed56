/*
 * On the main thread, removes the marker and accuracy circle, nulls both references, then releases
 * the semaphore so the waiting caller can go on.
 */
package app.chat.adapter

import app.util.postOnMain
import java.util.concurrent.Semaphore

class MarkerDeleteHandler(private val context: MapMarkerHandler) : Function1<Semaphore, Unit> {

	override fun invoke(lock: Semaphore) {
		postOnMain {
			context.marker?.remove()
			context.marker = null
			context.accuracyCircle?.remove()
			context.accuracyCircle = null
			lock.release()
		}
	}
}
