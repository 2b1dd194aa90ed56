package app.alerts

import com.prinora.domain.entity.RealtimeInfo
import g.g.c.u.f
import g.g.c.u.g0

class RealtimeInfoUpdate(
    private val documentReference: f,
    private val info: RealtimeInfo,
) : g0.a<g0> {
    override fun a(transaction: g0): g0 {
        // Passes the whole RealtimeInfo through b rather than a one-key map through c.
        transaction.b(documentReference, info)
        return transaction
    }
}
