package app.core2

class CacheHolder {
    val cache = ExternalEventCache()

    // Keeps at most 200 entries, evicting the eldest first
    class ExternalEventCache : LinkedHashMap<DuplicateExternalEvent, DuplicateExternalEvent>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<DuplicateExternalEvent, DuplicateExternalEvent>?): Boolean {
            // Runs after each insert. Order is insertion order, so putting an existing key again
            // does not refresh its age.
            return size > 200
        }
    }
}
