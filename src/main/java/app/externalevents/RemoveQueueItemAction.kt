/*
 * When invoked, removes the stored id from the given queue's slots.
 */
package app.externalevents

import com.prinora.maps.helper.LifecycleActiveQueue

class RemoveQueueItemAction(private val queue: LifecycleActiveQueue, private val id: Int) : () -> Unit {
    override fun invoke() {
        queue.slots.remove(id)
    }
}
