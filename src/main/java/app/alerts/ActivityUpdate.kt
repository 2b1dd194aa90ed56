package app.alerts

import com.prinora.domain.entity.RealtimeInfo
import g.g.c.u.f
import g.g.c.u.g0

class ActivityUpdate(
    private val documentReference: f,
    private val activity: RealtimeInfo.Activity,
) : g0.a<g0> {
    /**
     * Stores the activity under the "activity" key and returns the same transaction it was given.
     */
    override fun a(transaction: g0): g0 {
        transaction.c(documentReference, mapOf("activity" to activity))
        return transaction
    }
}
