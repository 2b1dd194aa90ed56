package app.core2

import app.core.Tracker

class CacheHolder {
    val cache = ExternalEventCache()

    /**
     * True when [event] was handled before; otherwise it is remembered, so the next copy of it is
     * dropped, and false is returned.
     */
    @Synchronized
    fun isInHistory(event: DuplicateExternalEvent, tracker: Tracker): Boolean {
        if (cache.containsKey(event)) return true
        tracker.debug("CacheHolder", "Remembering $event")
        cache[event] = event
        return false
    }

    // Keeps at most 200 entries, evicting the eldest first
    class ExternalEventCache : LinkedHashMap<DuplicateExternalEvent, DuplicateExternalEvent>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<DuplicateExternalEvent, DuplicateExternalEvent>?): Boolean {
            // Runs after each insert. Order is insertion order, so putting an existing key again
            // does not refresh its age.
            return size > 200
        }
    }
}
