/*
 * Holds back tasks until an observed lifecycle is resumed. Tasks sent through post, queueWhenAlive
 * or the alias methods run at once inside the runOnMainThread block while resumed is set.
 * Otherwise they wait: plain tasks in a FIFO list, and slotted tasks in a map keyed by slot
 * number. onResume sets resumed and hands every waiting task to postOnMain, onPause clears it, and
 * onDestroy unregisters and drops whatever still waits. Nothing starts until attachTo registers
 * the observer.
 */
package com.prinora.maps.helper

import app.core.Dispatcher
import app.core.Tracker
import app.util.postOnMain
import app.util.runOnMainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleActiveQueue : DefaultLifecycleObserver, Dispatcher {

    companion object {
        private const val TAG = "LifecycleActiveQueue"
    }

    /**
     * Plain tasks are kept in submission order and drained from index 0 on resume.
     */
    val queue = ArrayList<() -> Unit>(2)
    /**
     * Holds one waiting task per slot number; storing under a slot already in use replaces the
     * earlier task.
     */
    val slots = HashMap<Int, () -> Unit>(4)
    /**
     * Set only by onResume and cleared only by onPause, so it starts false until the first resume.
     */
    var resumed = false
    var tag: String = ""
    var logger : Tracker? = null

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        // Each waiting task is handed to postOnMain in FIFO order rather than run inside this
        // callback.
        while (queue.size > 0) {
            logger?.logDebug(TAG, "$tag Running queued task on resume")
            val runnable = queue.removeAt(0)
            postOnMain({ runnable() })
        }

        // The keys are copied to an array first so entries can be removed while looping. Slot
        // tasks follow the map's iteration order, not their submission order.
        for (slot in slots.keys.toIntArray()) {
            val task = slots.remove(slot) ?: run { null }
            if (task != null) {
                logger?.logDebug(TAG, "$tag Running slot task on resume")
                postOnMain({ task() })
            }
        }

    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }

    /**
     * Dispatcher's post takes the same path as queueWhenAlive.
     */
    override fun post(task: () -> Unit) {
        queueWhenAlive(task)
    }

    /**
     * Follows lifecycle from now on: tasks run while it is resumed and are dropped when it is
     * destroyed.
     */
    fun attachTo(lifecycle: Lifecycle, logger: Tracker, tag: String) {
        this.logger = logger
        this.tag = tag
        lifecycle.addObserver(this)
    }

    public fun clearTasks() {
        if (queue.size > 0) {
            logger?.log(Tracker.LogLevel.WARN, "$tag Uh oh, was destroyed with queued tasks", TAG)
        }
        queue.clear()

        if (slots.size > 0) {
            logger?.log(Tracker.LogLevel.WARN, "$tag Uh oh, was destroyed with ${slots.size} slot tasks", TAG)
            slots.clear()
        }
        logger?.logDebug(TAG, "$tag clear()")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        clearTasks()
    }

    fun queueWhenAlive(runnable: () -> Unit) {
        runOnMainThread({
            if (resumed) {
                // While resumed, the task runs directly in this block, unlike tasks drained by
                // onResume, which are posted.
                runnable()
            } else {
                logger?.logDebug(TAG, "$tag Queuing task for later due to not being alive")
                queue.add(runnable)
            }
        })
    }

    // The names presenters queue their tasks under.
    fun enqueue(runnable: () -> Unit) = queueWhenAlive(runnable)

    fun execute(runnable: () -> Unit) = queueWhenAlive(runnable)

    /**
     * enqueue with a slot, enqueueAfter and schedule all reduce to queueInSlot with no difference
     * in behaviour.
     */
    fun enqueue(slot: Int, runnable: () -> Unit) = queueInSlot(slot, runnable)

    fun enqueueAfter(slot: Int, runnable: () -> Unit) = queueInSlot(slot, runnable)

    fun schedule(slot: Int, runnable: () -> Unit) = queueInSlot(slot, runnable)

    fun queueInSlot(slot: Int, runnable: () -> Unit) {
        runOnMainThread({
            if (resumed) {
                runnable()
            } else {
                logger?.logDebug(TAG, "$tag Slotting ($slot) task for later due to not being alive")
                // Any task already waiting under this slot is dropped without running or logging.
                // For example, slotting A then B under slot 3 while paused runs only B on resume.
                slots[slot] = runnable
            }
        })
    }

}
