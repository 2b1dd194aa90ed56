package app.alerts

data class ChatListener(val listenerRegistration: g.g.c.u.s) {
    /**
     * Set once at construction, in epoch milliseconds. Data-class equality ignores it because it
     * is outside the constructor.
     */
    val createdAt = System.currentTimeMillis()
}
