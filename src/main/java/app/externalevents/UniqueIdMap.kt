/*
 * Gives each distinct key a stable id, counting from 0 in the order keys are first requested.
 */
package app.externalevents

class UniqueIdMap<T> {
    private val ids = HashMap<T, Long>()
    private var nextId = 0L

    fun idFor(key: T) = synchronized(ids) {
        ids.getOrPut(key) {
            nextId++
        }
    }
}
