package app.alerts

import g.g.c.u.f
import g.g.c.u.g0

class PresenceUpdate(
    private val documentReference: f,
    private val presence: Boolean,
) : g0.a<g0> {
    /**
     * Stores the flag under the "presence" key and returns the same transaction it was given.
     */
    override fun a(transaction: g0): g0 {
        transaction.c(documentReference, mapOf("presence" to presence))
        return transaction
    }
}
